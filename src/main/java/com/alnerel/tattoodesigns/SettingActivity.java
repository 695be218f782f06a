/*
 * Builds the settings screen and binds each row to one action. The actions are: the privacy policy
 * in a web view, the developer's other apps, sharing the app, sending feedback, clearing caches,
 * and choosing whether push notifications are sent. The more-apps, share and feedback rows first
 * check for a network and show a connection dialog instead when there is none. Clearing caches
 * runs CacheCleaner, empties the image loader's caches, then shuts the loader down. The
 * notification choice is stored as the send_push boolean preference.
 */
package com.alnerel.tattoodesigns;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alnerel.tattoodesigns.cache.CacheCleaner;
import com.alnerel.tattoodesigns.materialdialog.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Logger;
import com.alnerel.tattoodesigns.util.ShareHelper;
import com.writeshayarionphoto.R;

import java.util.Date;

public class SettingActivity extends LocalBaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_settings);

        setupToolbar(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.btn_settings);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        final LinearLayout lay_privacy_policy = findViewById(R.id.lay_privacy_policy);
        lay_privacy_policy.setOnClickListener(v -> {
            try {
                // ShareHelper resolves the policy url, which is passed in the web_url extra; 108
                // is the request code for the returned result.
                final Intent intent = new Intent(initCacheManagerContext(), WebViewActivity.class);
                intent.putExtra("web_url", ShareHelper.getPrivacyPolicyUrl(initCacheManagerContext()));
                startActivityForResult(intent, 108);
            } catch (Exception e) {
                Logger.logException(e);
            }
        });

        final LinearLayout lay_more_from_us = findViewById(R.id.lay_more_from_us);
        lay_more_from_us.setOnClickListener(view -> openMoreApps());

        final LinearLayout lay_tell_a_friend = findViewById(R.id.lay_tell_a_friend);
        lay_tell_a_friend.setOnClickListener(view -> tellAFriend());

        final LinearLayout lay_feedback = findViewById(R.id.lay_feedback);
        lay_feedback.setOnClickListener(view -> sendFeedback());

        final LinearLayout lay_clear_cache = findViewById(R.id.lay_clear_cache);
        lay_clear_cache.setOnClickListener(view -> clearCache());

        final LinearLayout lay_notification = findViewById(R.id.lay_notification);
        lay_notification.setOnClickListener(view -> showNotificationDialog());

        // Runs only after every row listener is bound; the screen is then marked ready.
        finishSetup();
        setReady(true);
    }

    private void clearCache() {
        try {
            new CacheCleaner(initCacheManagerContext()).clear();

            // The clear calls need a configured loader, so they run before destroy. An
            // uninitialised loader makes them throw, and the catch below then skips the toast.
            final ImageLoader imageLoader = ImageLoader.getInstance();
            if (imageLoader != null) {
                imageLoader.clearMemoryCache();
                imageLoader.clearDiskCache();

                // destroy shuts the shared loader down, so it has to be initialized again before
                // it can load images.
                imageLoader
                        .destroy();
                ActivityHelper.init(initCacheManagerContext());

                // Stores the day of clearing as text in dd-MM-yyyy form, with a two-digit day and
                // month and a four-digit year, under last_user_update.
                AppUtils.saveStringPreference(getApplicationContext(), "last_user_update", AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
            }

            // The confirmation toast appears only when every step above finished without an
            // exception.
            dialogHelper.showToast(initCacheManagerContext(), getString(R.string.message_cache_cleared));
        } catch (Exception e) {
            try {
                Logger.logException(e);
            } catch (Exception e1) {
                Logger.logException(e1);
            }
        }
    }

    private void openMoreApps() {
        // Same connection guard as tellAFriend and sendFeedback: with no network, a settings
        // dialog explains the problem and nothing is opened.
        if (!AppUtils.isNetworkAvailable(initCacheManagerContext())) {
            dialogHelper.showSettingsDialog(initCacheManagerContext(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            return;
        }

        ShareHelper.openDeveloperPage(initCacheManagerContext());
    }

    private void showNotificationDialog() {
        try {
            // send_push defaults to true, which preselects item 1. A stored false preselects item
            // 0.
            final boolean send_push = AppUtils.getBooleanPreference(initCacheManagerContext(), "send_push", true);
            final int currentItem = send_push ? 1 : 0;

            new MaterialDialog
                    .Builder(initCacheManagerContext())
                    .title(R.string.title_freq_notification)
                    .positiveColor(ContextCompat.getColor(initCacheManagerContext(), R.color.colorAccent))
                    .positiveText(R.string.btn_apply)
                    .negativeColor(ContextCompat.getColor(initCacheManagerContext(), R.color.bg_theme_system))
                    .items(R.array.freq_notification)
                    .itemsCallbackSingleChoice(currentItem, (dialog, itemView, which, text) -> {
                        // Index 0 turns pushes off; any other index turns them on.
                        if (which == 0) {
                            AppUtils.saveBooleanPreference(initCacheManagerContext(), "send_push", false);
                        } else {
                            AppUtils.saveBooleanPreference(initCacheManagerContext(), "send_push", true);
                        }

                        return false;
                    })
                    .onNegative((dialog, which) -> {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    })
                    .build()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tellAFriend() {
        if (!AppUtils.isNetworkAvailable(initCacheManagerContext())) {
            dialogHelper.showSettingsDialog(initCacheManagerContext(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            return;
        }
        ShareHelper.shareApp(initCacheManagerContext(), "");
    }

    public void sendFeedback() {
        if (!AppUtils.isNetworkAvailable(initCacheManagerContext())) {
            dialogHelper.showSettingsDialog(initCacheManagerContext(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            return;
        }
        ShareHelper.sendFeedback(initCacheManagerContext());
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home (up) button goes back like the back key. The item is still handed to super,
            // and its result is returned.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
