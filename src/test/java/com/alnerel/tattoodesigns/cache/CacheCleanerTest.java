/*
 * Exercises CacheCleaner on the Robolectric application. Images and shayari saved under category
 * ids must read back per category in insertion order. clear() must drop those rows and files under
 * the cache directory while favourites survive it. Each test instance builds its own store through
 * the field initialisers.
 */
package com.alnerel.tattoodesigns.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.objects.ImageData;
import com.android.objects.ShayariData;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CacheCleaner store = new CacheCleaner(app);

    /**
     * The image path is derived from the id, so "4" gives "img/4.jpg", which lets readback be
     * checked on a field other than the id.
     */
    private static ImageData image(String id) {
        ImageData image = new ImageData();
        image.id = id;
        image.image = "img/" + id + ".jpg";
        return image;
    }

    /**
     * Each shayari carries the description "text " + id, so readback can be matched by its text.
     */
    private static ShayariData shayari(String id) {
        ShayariData shayari = new ShayariData();
        shayari.story_id = id;
        shayari.description = "text " + id;
        return shayari;
    }

    @Test
    public void readsBackByCategoryInInsertOrder() {
        store.insertImage(image("9"), "c1");
        store.insertImage(image("3"), "c2");
        store.insertImage(image("4"), "c1");
        store.saveShayari(shayari("s2"), "c1");
        store.saveShayari(shayari("s1"), "c2");
        List<ImageData> images = store.getImagesByCategory("c1");
        assertEquals(2, images.size());
        assertEquals("9", images.get(0).id);
        assertEquals("img/4.jpg", images.get(1).image);
        List<ShayariData> shayaris = store.getShayarisByCategory("c2");
        assertEquals(1, shayaris.size());
        assertEquals("text s1", shayaris.get(0).description);
    }

    @Test
    public void clearEmptiesCacheButKeepsFavourites() throws Exception {
        store.insertImage(image("1"), "c1");
        store.saveShayari(shayari("s1"), "c1");
        store.addFavourite(shayari("s1"));
        store.addFavourite(shayari("s2"));
        // A file one directory below the cache root. mkdirs and createNewFile must both succeed,
        // so the later existence check means something.
        File junk = new File(app.getCacheDir(), "pages/p1.json");
        assertTrue(junk.getParentFile().mkdirs() && junk.createNewFile());

        store.clear();

        assertTrue(store.getImagesByCategory("c1").isEmpty());
        assertTrue(store.getShayarisByCategory("c1").isEmpty());
        // The pages directory itself is gone, not just its file.
        assertFalse(junk.getParentFile().exists());
        assertTrue(store.isFavourite(shayari("s2")));
        store.removeFavourite(shayari("s2"));
        assertFalse(store.isFavourite(shayari("s2")));
        // After s2 is removed only s1 is left, and it comes back with its description and
        // is_favourite set.
        List<ShayariData> favourites = store.getFavourites();
        assertEquals(1, favourites.size());
        assertEquals("text s1", favourites.get(0).description);
        assertTrue(favourites.get(0).is_favourite);
    }
}
