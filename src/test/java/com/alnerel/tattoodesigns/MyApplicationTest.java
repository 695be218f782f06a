/*
 * Robolectric creates the manifest's application before the test, so MyApplication.onCreate has
 * already run; each assertion checks one of its effects: the stored user agent, the .cache folder
 * under the app's pictures directory, the image loader, ads switched off, Firebase initialised,
 * and an update URL pointing at the local stub server.
 */
package com.alnerel.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.alnerel.tattoodesigns.ads.AdsConfig;
import com.alnerel.tattoodesigns.api.ApiHelper;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void onCreateSetsUpImageLoaderSdkAndHelpers() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertTrue(AppUtils.getStringPreference(app, "USER_AGENT", "").endsWith("(1;1.0)"));
        assertTrue(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), ".cache").isDirectory());
        assertTrue(ImageLoader.getInstance().isInited());
        assertFalse(AdsConfig.isAdsEnabled());
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        assertEquals("http://127.0.0.1:18631/api/update-app", ApiHelper.getUpdateAppUrl());
    }
}
