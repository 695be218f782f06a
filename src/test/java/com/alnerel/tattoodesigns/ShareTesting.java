/*
 * Static helpers that shape the shadow package manager for share tests. allowChoosers and
 * installApp register activities, so the chooser and share intents started by the code under test
 * resolve. nextChosen then reads back what was started. Both registration helpers must run before
 * the click that starts the share, because the click resolves against that state.
 */
package com.alnerel.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Share helpers: the device's chooser, apps that take what it offers, and the intent a started chooser offers. */
class ShareTesting {
    static void allowChoosers() {
        // A ResolveInfo owned by the android package makes ACTION_CHOOSER resolvable.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
    }

    /** An app of that package whose activity takes the action for the type. */
    static void installApp(String packageName, String action, String type) throws Exception {
        ComponentName activity = new ComponentName(packageName, packageName + ".Receiver");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // This keeps a repeated install of the same package from adding a second activity.
        packageManager.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        // Implicit startActivity only matches filters that declare CATEGORY_DEFAULT, so without
        // this line the receiver would never be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        packageManager.addIntentFilterForActivity(activity, filter);
    }

    static Intent nextChosen(Activity activity) {
        // Fails the test if the next started activity is not a chooser. Otherwise it returns the
        // intent that the chooser wraps in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
