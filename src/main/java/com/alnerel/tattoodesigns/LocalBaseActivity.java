package com.alnerel.tattoodesigns;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alnerel.tattoodesigns.ads.AdsConfig;
import com.alnerel.tattoodesigns.dialogs.AppDialogs;
import com.alnerel.tattoodesigns.util.Logger;
import com.writeshayarionphoto.R;

/**
 * What every screen of the app shares: its toolbar, storage permission, event log, dialogs and
 * ad area.
 */
public class LocalBaseActivity extends AppCompatActivity {

    protected AppDialogs dialogHelper = new AppDialogs();
    private boolean ready = false;

    public Activity initCacheManagerContext() {
        return this;
    }

    /** Makes the layout's toolbar the action bar. */
    public void setupToolbar(AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }
    }

    /** Called once the screen's views are set up. */
    public void finishSetup() {
        loadAds(false);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Runs a screen action. There is no interstitial SDK in the app, so the action runs at once
     * whatever its type; AdsConfig has interstitials off.
     */
    public void runAction(Runnable action, int type) {
        Logger.logInfo("LocalBaseActivity", "action type " + type + (ready ? "" : " before ready"));
        action.run();
    }

    /** The app's analytics: events go to the log. */
    public void logEvent(String name, String value) {
        Logger.logInfo("Event", name + ": " + value);
    }

    public boolean isPermissionGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /** The ad area, lay_add_display, is hidden while ads are off (see AdsConfig). */
    public void loadAds(boolean isLarge) {
        View adArea = findViewById(R.id.lay_add_display);
        if (adArea != null && !AdsConfig.isAdsEnabled()) {
            adArea.setVisibility(View.GONE);
        }
    }

    public void showLargeAd() {
        loadAds(true);
    }

    public void showSmallAd() {
        loadAds(false);
    }
}
