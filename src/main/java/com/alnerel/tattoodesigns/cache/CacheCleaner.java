/*
 * Keeps server data in a local SQLite database as JSON text: images and shayaris per category,
 * plus favourite shayaris across categories. Each row stores the whole object serialised by
 * JsonParser, and reads parse each row back, so the other columns serve only as lookup keys.
 * Inserts replace any row with the same key, so saving an item again overwrites it and lists never
 * hold duplicates. clear empties the two cache tables and everything inside the app's cache
 * directory, but keeps favourites and the directory itself.
 */
package com.alnerel.tattoodesigns.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnerel.tattoodesigns.json.JsonParser;
import com.android.objects.ImageData;
import com.android.objects.ShayariData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's local store: the images and shayaris the server sent, by category, and the favourite
 * shayaris. clear() empties the cached data and the cache folder; favourites stay.
 */
public class CacheCleaner extends SQLiteOpenHelper {
    private final Context context;
    private final JsonParser parser = new JsonParser();

    public CacheCleaner(Context context) {
        super(context, "app_cache.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key pairs id with category_id, so the same image may be stored once in each
        // category.
        db.execSQL("CREATE TABLE images (id TEXT, category_id TEXT, data TEXT, PRIMARY KEY (id, category_id))");
        db.execSQL("CREATE TABLE shayaris (story_id TEXT, category_id TEXT, data TEXT, PRIMARY KEY (story_id, category_id))");
        // Keyed by story_id alone, so a shayari is a favourite at most once, whatever its
        // category.
        db.execSQL("CREATE TABLE favourites (story_id TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertImage(ImageData image, String categoryId) {
        ContentValues values = new ContentValues();
        values.put("id", image.id);
        values.put("category_id", categoryId);
        values.put("data", parser.toJson(image));
        // CONFLICT_REPLACE deletes the old row and inserts a new one. A re-saved image therefore
        // gets a new rowid and moves to the end of getImagesByCategory's order.
        getWritableDatabase().insertWithOnConflict("images", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<ImageData> getImagesByCategory(String categoryId) {
        // Ordering by rowid follows insertion order, so images come back in the order they were
        // last saved.
        return read("SELECT data FROM images WHERE category_id = ? ORDER BY rowid", new String[]{categoryId}, ImageData.class);
    }

    public void saveShayari(ShayariData shayari, String categoryId) {
        ContentValues values = new ContentValues();
        values.put("story_id", shayari.story_id);
        values.put("category_id", categoryId);
        values.put("data", parser.toJson(shayari));
        getWritableDatabase().insertWithOnConflict("shayaris", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<ShayariData> getShayarisByCategory(String categoryId) {
        return read("SELECT data FROM shayaris WHERE category_id = ? ORDER BY rowid", new String[]{categoryId}, ShayariData.class);
    }

    public List<ShayariData> getFavourites() {
        List<ShayariData> favourites = read("SELECT data FROM favourites ORDER BY rowid", null, ShayariData.class);
        for (ShayariData shayari : favourites) {
            // The flag is set on read rather than taken from the stored JSON, so every returned
            // item shows as a favourite.
            shayari.is_favourite = true;
        }
        return favourites;
    }

    public boolean isFavourite(ShayariData shayari) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM favourites WHERE story_id = ?", new String[]{shayari.story_id})) {
            // moveToFirst is true only when some row matched.
            return cursor.moveToFirst();
        }
    }

    public void addFavourite(ShayariData shayari) {
        ContentValues values = new ContentValues();
        values.put("story_id", shayari.story_id);
        values.put("data", parser.toJson(shayari));
        getWritableDatabase().insertWithOnConflict("favourites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavourite(ShayariData shayari) {
        // Deleting a story_id that is not stored changes nothing and raises no error.
        getWritableDatabase().delete("favourites", "story_id = ?", new String[]{shayari.story_id});
    }

    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("images", null, null);
        db.delete("shayaris", null, null);
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        // listFiles returns null for a plain file or an unreadable directory, and that ends the
        // recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children are deleted first because File.delete removes a directory only when it
                // is empty.
                deleteContents(file);
                file.delete();
            }
        }
    }

    /**
     * Runs a one-column query and parses each row's text as type. A row that is not valid JSON
     * makes JsonParser throw InvalidJsonException, which stops the read.
     */
    private <T> List<T> read(String sql, String[] args, Class<T> type) {
        List<T> items = new ArrayList<>();
        // try-with-resources closes the cursor even when parsing throws.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                items.add(parser.fromJson(cursor.getString(0), type));
            }
        }
        return items;
    }
}
