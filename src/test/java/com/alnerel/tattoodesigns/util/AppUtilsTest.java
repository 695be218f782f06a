/*
 * Covers AppUtils date and number helpers, how the device id persists, and listing of saved
 * photos. Each case is driven through the shared preferences or photo directory of a Robolectric
 * activity.
 */
package com.alnerel.tattoodesigns.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void storedUpdateDateGivesWholeDaysAcrossDaylightSaving() {
        // Switches the default zone to one whose clocks change inside the tested span. The
        // original zone is restored in finally so other tests keep it.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            AppUtils.saveStringPreference(activity, "last_user_update", "09-03-2024");
            // The stored dd-MM-yyyy value is converted to yyyy-MM-dd before days are counted.
            String last = AppUtils.convertDateFormat(AppUtils.getStringPreference(activity, "last_user_update", "01-01-2016"), "dd-MM-yyyy", "yyyy-MM-dd");
            assertEquals("2024-03-09", last);
            // The span contains a 23-hour day, so raw milliseconds divided by a day would give 47
            // / 24 = 1. The helper must count calendar days, and swapping the arguments must flip
            // the sign.
            assertEquals(2, AppUtils.daysBetween(last, "2024-03-11"));
            assertEquals(-2, AppUtils.daysBetween("2024-03-11", last));
            // Unparseable input yields 0 from daysBetween and an empty string from
            // convertDateFormat instead of an exception.
            assertEquals(0, AppUtils.daysBetween("", last));
            assertEquals("", AppUtils.convertDateFormat("never", "dd-MM-yyyy", "yyyy-MM-dd"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void diffLongStringsIsEndMinusStartOrZero() {
        AppUtils.saveStringPreference(activity, "last_responce_update_date", "1000");
        // The result is end minus start: 1801000 - 1000 = 1800000.
        assertEquals(1800000L, AppUtils.diffLongStrings(AppUtils.getStringPreference(activity, "last_responce_update_date", "0"), "1801000"));
        assertEquals(-500L, AppUtils.diffLongStrings("1500", "1000"));
        // Empty or non-numeric input yields 0.
        assertEquals(0L, AppUtils.diffLongStrings("", "1000"));
        assertEquals(0L, AppUtils.diffLongStrings("12a", "1000"));
    }

    @Test
    public void deviceIdIsStableUntilPreferencesAreCleared() {
        // Repeated calls return the same id until clearPreferences runs, after which a new id is
        // made and then kept, so the id lives in the preferences.
        String id = AppUtils.getDeviceId(activity);
        assertEquals(id, AppUtils.getDeviceId(activity));
        AppUtils.clearPreferences(activity);
        String renewed = AppUtils.getDeviceId(activity);
        assertNotEquals(id, renewed);
        assertEquals(renewed, AppUtils.getDeviceId(activity));
    }

    @Test
    public void listSavedPhotoPathsKeepsPrefixedFilesNewestFirst() throws Exception {
        File dir = AppUtils.getPhotoDirectory(activity);
        // Each file is given a modification time one minute after the previous one, so the third
        // prefixed file is the newest.
        long time = 1_000_000_000L;
        for (String name : new String[]{"Write Shayari On Photo_1_a.jpeg", "Copy of Write Shayari On Photo_2.jpeg",
                "Write Shayari On Photo_3_c.jpeg", "other.png"}) {
            File file = new File(dir, name);
            assertTrue(file.createNewFile());
            assertTrue(file.setLastModified(time += 60_000));
        }
        // Only names that start with the prefix are kept, so "Copy of ..." and "other.png" are
        // dropped. Of the two left, the later-modified file comes first.
        assertEquals(Arrays.asList(new File(dir, "Write Shayari On Photo_3_c.jpeg").getAbsolutePath(),
                new File(dir, "Write Shayari On Photo_1_a.jpeg").getAbsolutePath()), AppUtils.listSavedPhotoPaths(activity));
    }
}
