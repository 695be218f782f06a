package com.alnerel.tattoodesigns.w1;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnerel.tattoodesigns.s1.h;
import com.alnerel.tattoodesigns.s1.m;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQLite event store. Its work runs as functions on a database (see a0).
 */
final class b0 {
    static final String CREATE_EVENTS = "CREATE TABLE events (_id INTEGER PRIMARY KEY,"
            + " backend_name TEXT NOT NULL, event_name TEXT NOT NULL, payload BLOB NOT NULL)";

    interface b {
        Object apply(Object input);
    }

    /** The events stored for the transport context, oldest first. */
    static List<i> access$3300(b0 store, m transportContext, SQLiteDatabase db) {
        List<i> events = new ArrayList<>();
        try (Cursor cursor = db.query("events", new String[]{"_id", "event_name", "payload"},
                "backend_name = ?", new String[]{transportContext.a()}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                events.add(new com.alnerel.tattoodesigns.w1.b(cursor.getLong(0), transportContext,
                        new h(cursor.getString(1), cursor.getBlob(2))));
            }
        }
        return events;
    }
}
