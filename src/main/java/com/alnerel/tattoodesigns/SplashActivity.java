/*
 * Runs the app's home screen: taps on the option views pass a permission check and open the text,
 * gallery, album, ideas or settings screens, and onActivityResult chains their results (pick
 * image, save to file, crop, editor). At startup onCreate either uses the cached server response
 * or posts startupRefreshTask. That task asks Firebase for a token, posts device data through
 * UpdateAppHandler, and on success or from cache calls loadDataAndShowAds. loadDataAndShowAds
 * picks the ad source, shows the update prompt, the reward button, the more-apps row and the ad
 * slot. Most state is shared through preferences such as last_responce_data, the FCM token and
 * add_data, plus the fields mainHandler, fcmRegistered and tokenUploaded.
 */
package com.alnerel.tattoodesigns;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.MetaDataCategory;
import com.android.objects.MoreAppData;
import com.android.objects.ResponseApp;
import com.alnerel.tattoodesigns.adapters.MoreAppsAdapter;
import com.alnerel.tattoodesigns.api.AdUnitProvider;
import com.alnerel.tattoodesigns.api.ApiHelper;
import com.alnerel.tattoodesigns.cache.CacheCleaner;
import com.alnerel.tattoodesigns.drawable.ProgressDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnerel.tattoodesigns.materialdialog.MaterialDialog;
import com.alnerel.tattoodesigns.util.AdPolicy;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Constants;
import com.alnerel.tattoodesigns.util.DelayedFlag;
import com.alnerel.tattoodesigns.util.Logger;
import com.alnerel.tattoodesigns.util.ShareHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.writeshayarionphoto.R;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * dialogHelper, runAction, isPermissionGranted, requestPermission, logEvent, loadAds, showLargeAd,
 * showSmallAd and initCacheManagerContext are not declared in this class and come from the
 * LocalBaseActivity chain. The screen relies on them for dialogs, delayed launches, permissions
 * and analytics.
 */
public class SplashActivity extends LocalBaseActivity {
    /**
     * Used as the log tag in every Logger and Log call in this class, including those made from
     * the inner handler and callbacks.
     */
    private String TAG = SplashActivity.class.getSimpleName();
    /**
     * These four text views are the main options. clickListener tells them apart by object
     * identity, so the same instances found in onCreate must stay attached.
     */
    private TextView textOption, galleryOption, myWorkOption, myIdeasOption;
    private ImageView rateButton, shareButton, feedbackButton, settingsButton, videoAdButton,moreAppsButton;
    /**
     * Set only by the image-pick branch of onActivityResult and read by cropSelectedImage. When
     * the picked bitmap could not be saved, it holds a File with an empty path, whose exists() is
     * false. A failed read leaves the file from an earlier pick in place.
     */
    File selectedImageFile;
    /**
     * Only one client is kept. updateAppData cancels that client's pending requests for this
     * context before replacing it, so two overlapping uploads cannot both deliver to
     * UpdateAppHandler.
     */
    private AsyncHttpClient httpClient;
    /**
     * Filled by initImageLoader in onCreate before MoreAppsAdapter is built, so the adapter gets
     * the instance obtained after checkForClearCache may have destroyed and reset the loader. It
     * stays null if getInstance throws.
     */
    private ImageLoader imageLoader;

    private RecyclerView moreAppsList;
    private MoreAppsAdapter moreAppsAdapter;
    /**
     * The same list object is refilled by loadDataAndShowAds and passed to the adapter through
     * replaceItems. onDestroy empties it.
     */
    private ArrayList<MoreAppData> moreAppsData = new ArrayList<>();
    /**
     * Created lazily on the first showProgress(true) and reused afterwards. A hide request before
     * any show finds null and does nothing.
     */
    private Dialog progressDialog;
    /**
     * Set by loadRewardedAd and set back to null when the ad closes, so the next watch request
     * loads a new ad. isRewardedAdLoaded treats null as not loaded.
     */
    private RewardedAd rewardedAd;

    /**
     * One listener serves every option view and dispatches on reference equality. moreAppsButton
     * is not attached to it in onCreate, so that button has no handler here.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any tap drops a queued startupRefreshTask and hides the progress dialog. A startup
            // refresh that has not fired yet will not run unless something posts it again.
            try {
                mainHandler.removeCallbacks(startupRefreshTask);
                showProgress(false);
            } catch (Exception e) {
                Logger.logException(e);
            }

            if (v == galleryOption) {
                openGallery();
            } else if (v == textOption) {
                openShayari();
            } else if (v == myWorkOption) {
                openMyWork();
            } else if (v == myIdeasOption) {
                openIdeas();
            } else if (v == rateButton) {
                rateApp();
            } else if (v == shareButton) {
                shareApp();
            } else if (v == feedbackButton) {
                openFeedback();
            } else if (v == settingsButton) {
                openSettings();
            } else if (v == videoAdButton) {
                showRewardedVideoDialog();
            }
        }
    };
    /**
     * Created in onCreate on the looper of the thread running onCreate. Every post and removal of
     * startupRefreshTask goes through this handler, so it must exist before anything schedules the
     * task.
     */
    private Handler mainHandler;

    /**
     * Startup fetch step. Online, it requests the FCM token, and the token callback then uploads
     * device data. Offline, it falls back to the stored response if one exists. Otherwise it shows
     * the connection dialog with the last argument true, the only variant this class uses at
     * startup.
     */
    Runnable startupRefreshTask = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending copy of this task, so two posts close together cause only
            // this single run.
            mainHandler.removeCallbacks(startupRefreshTask);
            Logger.logError(TAG, "FCM PackageName: " + getPackageName() + "\nToken : " + AppUtils.getStringPreference(initCacheManagerContext(), Constants.FCM_TOKEN_KEY, ""));

            // With a network, every later step continues in requestFcmToken's asynchronous
            // callback rather than in this method.
            if (AppUtils.isNetworkAvailable(initCacheManagerContext())) {

                requestFcmToken();

            } else {
                // The length test treats both a missing key and a stored empty string as no cache.
                if (AppUtils.getStringPreference(initCacheManagerContext(), "last_responce_data", "").length() != 0) {
                    loadDataAndShowAds();
                } else {
                    dialogHelper.showSettingsDialog(initCacheManagerContext(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), true);
                }
            }
        }
    };
    /**
     * Once true it stays true for the life of the activity. It is set by a non-empty token, or by
     * the first miss so that only one retry is scheduled.
     */
    boolean fcmRegistered = false;
    /**
     * Makes the token callback call updateAppData at most once per activity instance, even when
     * startupRefreshTask runs twice.
     */
    boolean tokenUploaded = false;

    /**
     * isCompleteClear also wipes all preferences. They are wiped first, so last_user_update,
     * written at the end, survives. It is written only when ImageLoader.getInstance() returns non-null; otherwise the
     * day gap used by the clear checks keeps growing.
     */
    private void clearCache(boolean isCompleteClear) {
        try {
            Logger.logError(TAG, "checkForClearCache onClickClearCache Call");
            if (isCompleteClear) {
                AppUtils.clearPreferences(initCacheManagerContext());
            }
            // CacheCleaner runs even for a partial clear. Only the preference wipe above depends
            // on isCompleteClear.
            CacheCleaner cleaner = new CacheCleaner(initCacheManagerContext());
            cleaner.clear();
            ImageLoader mImageLoader = ImageLoader.getInstance();
            if (mImageLoader != null) {
                mImageLoader.clearMemoryCache();
                mImageLoader.clearDiskCache();
                // After destroy, ActivityHelper.init is called again, the same call onCreate makes
                // first, before the date is stored.
                mImageLoader.destroy();
                ActivityHelper.init(initCacheManagerContext());
                // Stored as dd-MM-yyyy. Both checkForClearCache and UpdateAppHandler.onSuccess
                // read it back with that pattern before converting it for daysBetween.
                AppUtils.saveStringPreference(getApplicationContext(), "last_user_update", AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The token request completes asynchronously and the lambda runs later. A non-empty token is
     * saved under FCM_TOKEN_KEY before the retry and upload steps run, so the upload reads the
     * newest token. A failed task or an empty token leaves the stored value as it was.
     */
    private void requestFcmToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                if (task.getException() != null) {
                    task.getException().printStackTrace();
                }
                Logger.logError(TAG, "getInstanceId failed");
            } else if (task.getResult() != null) {
                // Get new Instance ID token
                String deviceToken = task.getResult().getToken();

                // An empty token is neither stored nor counted as registered, so it leads to the
                // retry branch below.
                if (deviceToken.length() != 0) {
                    AppUtils.saveStringPreference(initCacheManagerContext(), Constants.FCM_TOKEN_KEY, deviceToken);

                    Logger.logError(TAG, "FCM PackageName: " + getPackageName() + "\nToken : " + AppUtils.getStringPreference(initCacheManagerContext(), Constants.FCM_TOKEN_KEY, ""));
                    fcmRegistered = true;
                }
            }


            try {
                // Only the first miss retries. It sets fcmRegistered, so when startupRefreshTask
                // runs again 2000 ms later, that run takes the else branch whatever its result.
                if (!fcmRegistered) {
                    Log.e(TAG, "RegID not find.");
                    fcmRegistered = true;
                    mainHandler.removeCallbacks(startupRefreshTask);
                    mainHandler.postDelayed(startupRefreshTask, 2000);
                } else {
                    Log.e(TAG, "RegID try completed.");
                }

                // The upload happens on the first callback whether or not a token arrived. It
                // sends whatever token is stored, possibly one from an earlier session or an empty
                // string. For example, on a first-run miss this uploads with "" and schedules the
                // retry; the retry may then store a token but does not upload again, because
                // tokenUploaded is already true.
                if (!tokenUploaded) {
                    tokenUploaded = true;
                    updateAppData(AppUtils.getStringPreference(initCacheManagerContext(), Constants.FCM_TOKEN_KEY, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Without storage permission it only requests CODE_FOURTH and drops the paths. With permission
     * it opens MainActivity with both paths through runAction.
     */
    private void openEditorWithImage(final String image_path, final String crop_path) {

        if (!isPermissionGranted()) {
            requestPermission(Constants.CODE_FOURTH);
        } else {
            try {
                runAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(initCacheManagerContext(), MainActivity.class);
                        intent.putExtra("image_path", image_path);
                        intent.putExtra("crop_path", crop_path);
                        // onActivityResult has no branch for request code 9824, so returning from
                        // the editor only hides the progress dialog.
                        startActivityForResult(intent, 9824);
                    }
                }, 1);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Same permission gate as the image variant, but it passes a single text_path extra to
     * MainActivity.
     */
    private void openEditorWithText(final String text_path) {
        if (!isPermissionGranted()) {
            requestPermission(Constants.CODE_FOURTH);
        } else {
            try {
                runAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(initCacheManagerContext(), MainActivity.class);
                        intent.putExtra("text_path", text_path);
                        startActivityForResult(intent, 9824);
                    }
                }, 1);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Shows or hides the shared progress dialog. Exceptions from either path are logged and
     * swallowed, so a call during teardown cannot crash the activity.
     */
    private void showProgress(boolean isShow) {
        if (isShow) {
            try {
                // The dialog is built once with a fixed message. Every later show reuses that text
                // and the ProgressDrawable spinner.
                if (progressDialog == null) {
                    progressDialog = new Dialog(initCacheManagerContext());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    progressDialog.setCancelable(false);
                    Window window = progressDialog.getWindow();
                    // If the window is null, the dialog still shows, but without the transparent
                    // background or the message.
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView txtMessage = window.findViewById(R.id.txt_message);
                        txtMessage.setText(getString(R.string.initializing_data));
                        ProgressBar custom_progress = window.findViewById(R.id.custom_progress);
                        custom_progress.setIndeterminateDrawable(new ProgressDrawable());
                    }
                }
                // The isShowing check prevents a second show call on a dialog that is already
                // visible.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                try {
                    Logger.logException(e);
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }
        } else {
            try {
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog.hide();
                }
            } catch (Exception e) {
                try {
                    Logger.logException(e);
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }
        }
    }

    /**
     * Expects rewardedAd to be non-null and loaded. Both callers check isRewardedAdLoaded first;
     * called otherwise, the show call below throws on null.
     */
    private void showRewardedAd() {
        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                Logger.logError(TAG, "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedAdClosed() {
                showProgress(false);
                Logger.logError(TAG, "onRewardedVideoAdClosed");
                // Dropping the reference after close means the next tap on the watch button goes
                // through loadRewardedAd rather than reusing a consumed ad.
                if (rewardedAd != null) {
                    rewardedAd = null;
                }
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Logger.logError(TAG, " onRewardedVideo! getType: " + rewardItem.getType() + " getAmount: " + rewardItem.getAmount());

                showProgress(false);

                logEvent("ADM", "REWARDED VIDEO ADD CLICKED");

                // Each reward adds the base interval to the accumulated temp value. For example,
                // with a base interval of 600000 and temp 0, the first reward stores 600000 and
                // the second stores 1200000.
                long impressions_time = AppUtils.getLongPreference(initCacheManagerContext(), "rewarded_video_ad_impressions_interval_temp", 0L) +
                        AppUtils.getLongPreference(initCacheManagerContext(), "rewarded_video_ad_impressions_interval", 0L);

                AppUtils.saveLongPreference(initCacheManagerContext(), "rewarded_video_ad_impressions_interval_temp", impressions_time);
                // The reward time is saved alongside the new total, in milliseconds since the
                // epoch.
                AppUtils.saveLongPreference(initCacheManagerContext(), "rewarded_video_ad_previous_load_add_timemills", System.currentTimeMillis());
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                // A show failure gets the same treatment as a load failure: hide progress, log,
                // show the no-video message, disable rewarded video through AdPolicy, then
                // recompute the button's visibility.
                showProgress(false);
                Logger.logError(TAG, "onRewardedVideoAdFailedToLoad AdError:" + adError.getMessage());
                logEvent("ADM", "Rewarded Video " + adError.getMessage());

                dialogHelper.showMessageDialog(initCacheManagerContext(), getString(R.string.msg_no_video_desc));

                AdPolicy.disableRewardedVideo(initCacheManagerContext());

                updateRewardVisibility();
            }
        };

        // Uses the activity context returned by initCacheManagerContext. The callback above then
        // drives progress, the reward bookkeeping and cleanup.
        rewardedAd.show(initCacheManagerContext(), adCallback);
    }

    /**
     * Exceptions are logged, and the field stays null in that case.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Shows progress, builds a new RewardedAd for the unit id from AdUnitProvider and starts
     * loading it. On load it shows the ad at once. On failure it shows the no-video message and
     * disables rewarded video.
     */
    public void loadRewardedAd() {
        showProgress(true);
        // Each call replaces any previous ad object, so only the latest load can be shown.
        rewardedAd = new RewardedAd(initCacheManagerContext(), new AdUnitProvider().getRewardedVideoId(initCacheManagerContext()));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                showProgress(false);
                Logger.logError(TAG, "onRewardedVideoAdLoaded");
                logEvent("ADM", "REWARDED VIDEO IMPRESSION");


                // Checked again inside the callback because rewardedAd could have been cleared in
                // between, for example by onDestroy.
                if (isRewardedAdLoaded()) {
                    showRewardedAd();
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                showProgress(false);
                Logger.logError(TAG, "onRewardedVideoAdFailedToLoad AdError:" + adError.getMessage());
                logEvent("ADM", "Rewarded Video " + adError.getMessage());

                dialogHelper.showMessageDialog(initCacheManagerContext(), getString(R.string.msg_no_video_desc));

                AdPolicy.disableRewardedVideo(initCacheManagerContext());

                updateRewardVisibility();
            }
        };

        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Needs a network. Offline it shows the connection dialog with the last argument false, unlike
     * the startup dialog, which passes true.
     */
    public void openFeedback() {
        if (!AppUtils.isNetworkAvailable(initCacheManagerContext())) {
            dialogHelper.showSettingsDialog(initCacheManagerContext(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        } else {
            ShareHelper.sendFeedback(initCacheManagerContext());
        }
    }

    /**
     * Requests CODE_SIXTH without permission, and onRequestPermissionsResult calls this method
     * again after a grant. The system picker is used when meta_data is empty, the device is
     * offline, the category key is absent or null, or the parsed category list is null or empty.
     * Otherwise it opens MainActivity in gallery mode.
     */
    public void openGallery() {
        if (!isPermissionGranted()) {
            requestPermission(Constants.CODE_SIXTH);
        } else {
            if (AppUtils.getStringPreference(initCacheManagerContext(), "meta_data", "").length() == 0 ||
                    !AppUtils.isNetworkAvailable(initCacheManagerContext())) {
                pickImageFromGallery();
            } else {
                String meta_data = AppUtils.getStringPreference(initCacheManagerContext(), "meta_data", "");
                Logger.logError(TAG, "meta_data:" + meta_data);
                try {
                    JSONObject jObject = new JSONObject(meta_data);
                    // isNull is true both when the key is missing and when its value is JSON null;
                    // either way the system picker is used.
                    if (jObject.isNull("shayari_gallery_category")) {
                        pickImageFromGallery();
                        return;
                    }
                    // The TypeToken carries the MetaDataCategory type into the project's
                    // JsonParser, which maps the whole meta_data string onto that class.
                    Type collectionType = new com.google.gson.reflect.TypeToken<MetaDataCategory>() {
                    }.getType();
                    com.alnerel.tattoodesigns.json.JsonParser jsonParser = new com.alnerel.tattoodesigns.json.JsonParser();
                    MetaDataCategory metaDataCategory = jsonParser.fromJson(meta_data, collectionType);

                    if (metaDataCategory == null || metaDataCategory.shayari_gallery_categoryDatas == null ||
                            metaDataCategory.shayari_gallery_categoryDatas.isEmpty()) {
                        pickImageFromGallery();
                        return;
                    }

                    runAction(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(initCacheManagerContext(), MainActivity.class);
                            intent.putExtra("is_gallery", true);
                            startActivityForResult(intent, 9824);
                        }
                    }, 1);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
    }

    /**
     * Requests CODE_FIFTH without permission. onActivityResult has no CODE_SECOND branch, so
     * returning from AlbumActivity only hides progress.
     */
    public void openMyWork() {
        if (!isPermissionGranted()) {
            requestPermission(Constants.CODE_FIFTH);
        } else {
            try {
                runAction(new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(new Intent(initCacheManagerContext(), AlbumActivity.class), Constants.CODE_SECOND);
                    }
                }, 1);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Checks the network before showing the rate dialog. Any exception is logged.
     */
    public void rateApp() {
        try {
            if (!AppUtils.isNetworkAvailable(initCacheManagerContext())) {
                dialogHelper.showSettingsDialog(initCacheManagerContext(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            } else {
                showRateDialog();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Needs no permission. Request code 108 is also used by the privacy-policy launch, and no
     * result branch handles it.
     */
    public void openSettings() {
        try {
            runAction(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(initCacheManagerContext(), SettingActivity.class), 108);
                }
            }, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline it shows the connection dialog instead of sharing. The empty string is passed to
     * ShareHelper.shareApp as given.
     */
    public void shareApp() {

        if (!AppUtils.isNetworkAvailable(initCacheManagerContext())) {
            dialogHelper.showSettingsDialog(initCacheManagerContext(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        } else {
            ShareHelper.shareApp(initCacheManagerContext(), "");
        }
    }

    /**
     * Requests CODE_EIGHTH without permission. Request code 888 brings back a shayari_path, which
     * onActivityResult passes to openEditorWithText.
     */
    public void openShayari() {
        if (!isPermissionGranted()) {
            requestPermission(Constants.CODE_EIGHTH);
        } else {
            runAction(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(initCacheManagerContext(), ShayariActivity.class), 888);
                }
            }, 1);
        }
    }

    /**
     * The file must exist on disk. A missing or unsaved pick shows the memory-card message instead
     * of CropActivity. The crop result returns with code 393.
     */
    public void cropSelectedImage() {
        if (selectedImageFile == null || !selectedImageFile.exists()) {
            dialogHelper.showMessageDialog(initCacheManagerContext(), getString(R.string.msg_picture_not_exist_in_memory_card));
        } else {
            final String file_path = selectedImageFile.getAbsolutePath();
            Logger.logError(TAG, "file_path::" + file_path);
            runAction(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(initCacheManagerContext(), CropActivity.class);
                    intent.putExtra("image_uri", file_path);
                    startActivityForResult(intent, 393);
                }
            }, 1);

        }
    }

    /**
     * Applies the stored server response to the screen. The three AdPolicy steps run before any
     * preference below is read, then add_data is adjusted, then the update prompt, reward button,
     * more-apps row, ad-size choice and loadAds run in that order. Any exception aborts the
     * remaining steps and is only logged.
     */
    public void loadDataAndShowAds() {
        try {
            AdPolicy.saveIdsFromResponse(initCacheManagerContext());
            AdPolicy.saveAdIdsFromMetaData(initCacheManagerContext());
            AdPolicy.applyMetaDataSettings(initCacheManagerContext());

            // Picks the ad source from the installer, Play Services and Facebook availability
            if (AppUtils.getBooleanPreference(initCacheManagerContext(), "check_for_verify_installer_id", false)) {
                // With installer checking enabled, an installer outside the accepted list forces
                // add_data to 0, and the Play Services and package checks are skipped.
                if (!checkInstallerStore(initCacheManagerContext())) {
                    AppUtils.saveIntPreference(initCacheManagerContext(), "add_data", 0);
                } else {
                    if (AppUtils.getBooleanPreference(initCacheManagerContext(), "check_for_google_ad", false)) {
                        // Each check rewrites add_data and the next check reads the new value. For
                        // example, with add_data 2 and Play Services missing, it becomes 3; if
                        // com.facebook.katana and com.facebook.lite are also both absent, the
                        // later check turns 3 into 0. With only those packages absent, 2 becomes
                        // 4.
                        if (isGooglePlayServicesMissing()) {
                            if (AppUtils.getIntPreference(initCacheManagerContext(), "add_data", 0) == 1 || AppUtils.getIntPreference(initCacheManagerContext(), "add_data", 0) == 2) {
                                AppUtils.saveIntPreference(initCacheManagerContext(), "add_data", 3);
                            } else if (AppUtils.getIntPreference(initCacheManagerContext(), "add_data", 0) == 4) {
                                AppUtils.saveIntPreference(initCacheManagerContext(), "add_data", 0);
                            }
                        }
                    }

                    if (AppUtils.getBooleanPreference(initCacheManagerContext(), "check_for_facebook_ad", false)) {
                        if (isFacebookMissing(initCacheManagerContext())) {
                            if (AppUtils.getIntPreference(initCacheManagerContext(), "add_data", 0) == 1 || AppUtils.getIntPreference(initCacheManagerContext(), "add_data", 0) == 2) {
                                AppUtils.saveIntPreference(initCacheManagerContext(), "add_data", 4);
                            } else if (AppUtils.getIntPreference(initCacheManagerContext(), "add_data", 0) == 3) {
                                AppUtils.saveIntPreference(initCacheManagerContext(), "add_data", 0);
                            }
                        }
                    }
                }
            } else {
                // Same two checks as the installer-verified branch, run when
                // check_for_verify_installer_id is false.
                if (AppUtils.getBooleanPreference(initCacheManagerContext(), "check_for_google_ad", false)) {
                    if (isGooglePlayServicesMissing()) {
                        if (AppUtils.getIntPreference(initCacheManagerContext(), "add_data", 0) == 1 || AppUtils.getIntPreference(initCacheManagerContext(), "add_data", 0) == 2) {
                            AppUtils.saveIntPreference(initCacheManagerContext(), "add_data", 3);
                        } else if (AppUtils.getIntPreference(initCacheManagerContext(), "add_data", 0) == 4) {
                            AppUtils.saveIntPreference(initCacheManagerContext(), "add_data", 0);
                        }
                    }
                }

                if (AppUtils.getBooleanPreference(initCacheManagerContext(), "check_for_facebook_ad", false)) {
                    if (isFacebookMissing(initCacheManagerContext())) {
                        if (AppUtils.getIntPreference(initCacheManagerContext(), "add_data", 0) == 1 || AppUtils.getIntPreference(initCacheManagerContext(), "add_data", 0) == 2) {
                            AppUtils.saveIntPreference(initCacheManagerContext(), "add_data", 4);
                        } else if (AppUtils.getIntPreference(initCacheManagerContext(), "add_data", 0) == 3) {
                            AppUtils.saveIntPreference(initCacheManagerContext(), "add_data", 0);
                        }
                    }
                }
            }

            Logger.logInfo(TAG, "ACTUAL_ADD_DATA:" + AppUtils.getIntPreference(initCacheManagerContext(), "add_data", 0));

            // An update prompt drops a queued startupRefreshTask, but the steps below still run.
            if (AdPolicy.hasAppUpdate(initCacheManagerContext())) {
                mainHandler.removeCallbacks(startupRefreshTask);
                dialogHelper.showUpdateDialog(initCacheManagerContext());
            }

            // Runs after add_data has been settled, because the reward button's visibility depends
            // on that value.
            updateRewardVisibility();

            // Clearing and refilling the same list keeps one shared object between this activity
            // and the adapter.
            moreAppsData.clear();
            moreAppsData.addAll(AdPolicy.getMoreAppsList(initCacheManagerContext()));
            moreAppsAdapter.replaceItems(moreAppsData);
            Logger.logError(TAG, "mNativeAdListener:" + moreAppsData.size());

            // The more-apps button stays hidden, as onCreate left it, until this finds at least
            // one entry.
            if (moreAppsData.size() > 0) {
                moreAppsButton.setVisibility(View.VISIBLE);
            } else {
                moreAppsButton.setVisibility(View.GONE);
            }

            try {
                final LinearLayout layout = findViewById(R.id.lay_add_display);
                // The layout's height is known only after a layout pass, so the choice waits for
                // it. The listener removes itself, so each call of this method decides once: a
                // height above dpToPx(380) shows the large ad, and an equal or smaller height
                // shows the small one.
                layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int contentLayoutHeight = layout.getHeight();
                        Logger.logError(TAG, "Height img_frm: " + contentLayoutHeight);
                        Logger.logError(TAG, "Height img_frm: " + AppUtils.dpToPx(380));

                        if (contentLayoutHeight > AppUtils.dpToPx(380)) {
                            showLargeAd();
                        } else {
                            showSmallAd();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // If the listener cannot be registered, the small ad is shown directly.
                showSmallAd();
            }

            // loadAds runs right away, before the layout listener above has fired and chosen the
            // ad size.
            loadAds(true);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Opens any app that returns image content, with result code 292. setFlags replaces all flags
     * on the intent. If no app can handle it, the exception is logged and nothing opens.
     */
    public void pickImageFromGallery() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(intent, 292);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void showRateDialog() {
        try {
            // The app name is formatted into both the title and message resources, so both must
            // contain a single format placeholder.
            String promptTitle = String.format(getString(R.string.rate_us_title), "" + getString(R.string.app_name));
            String promptMessage = String.format(getString(R.string.rate_us_desc), "" + getString(R.string.app_name));

            final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(promptTitle);
            builder.titleColor(ContextCompat.getColor(initCacheManagerContext(), R.color.colorAccent));
            builder.content(promptMessage);
            builder.cancelable(false);
            builder.positiveText(R.string.btn_rate_us);
            builder.positiveColor(ContextCompat.getColor(initCacheManagerContext(), R.color.bg_theme_system));
            builder.negativeText(R.string.btn_remind_later);
            builder.negativeColor(ContextCompat.getColor(initCacheManagerContext(), R.color.txt_light_gray));
            // The positive button opens the store listing for this app's own package. The negative
            // button only dismisses, and no preference records the choice.
            builder.onPositive((dialog, which) -> {
                try {
                    dialog.dismiss();
                    ShareHelper.openPlayStore(initCacheManagerContext(), getPackageName());
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });

            builder.onNegative((dialog, which) -> {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });

            builder.build().show();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void openIdeas() {
        if (!isPermissionGranted()) {
            requestPermission(Constants.CODE_SEVENTH);
        } else {
            runAction(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(initCacheManagerContext(), IdeasActivity.class), Constants.CODE_THIRD);
                }
            }, 1);
        }
    }

    /**
     * Shows the watch-video prompt with the reward in whole minutes. Accepting shows a preloaded
     * ad, or else loads one, and loadRewardedAd shows it once loaded.
     */
    public void showRewardedVideoDialog() {
        try {
            long earning_time = AppUtils.getLongPreference(initCacheManagerContext(), "rewarded_video_ad_impressions_interval_temp", 0L) +
                    AppUtils.getLongPreference(initCacheManagerContext(), "rewarded_video_ad_impressions_interval", 0L);

            // toMinutes truncates. For example, a temp value of 600000 plus a base of 600000 gives
            // 1200000 ms, shown as 20. A total of 90000 ms would show as 1.
            long minutes = TimeUnit.MILLISECONDS.toMinutes(earning_time);

            String promptMessage = String.format(getString(R.string.msg_view_video_desc), "" + minutes);

            final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.titleColor(ContextCompat.getColor(initCacheManagerContext(), R.color.colorAccent));
            // The message resource is treated as HTML, so markup in the formatted string is
            // rendered.
            builder.content(Html.fromHtml(promptMessage));
            builder.cancelable(false);
            builder.positiveText(R.string.btn_watch_now);
            builder.positiveColor(ContextCompat.getColor(initCacheManagerContext(), R.color.bg_theme_system));
            builder.negativeText(R.string.btn_cancel);
            builder.negativeColor(ContextCompat.getColor(initCacheManagerContext(), R.color.txt_light_gray));
            builder.onPositive((dialog, which) -> {
                try {
                    dialog.dismiss();

                    if (isRewardedAdLoaded()) {
                        showRewardedAd();
                    } else {
                        loadRewardedAd();
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });
            builder.build().show();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * Compresses to JPEG at quality 90 in memory, writes the bytes to a file from
     * AppUtils.createImageFile, and asks the media scanner to index it. Returns the absolute path,
     * or "" when no file could be made or on IOException.
     */
    public String saveBitmapToFile(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole JPEG is built in memory before any file exists, so a failure to create the
        // file still costs the full compression.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        try {
            File f = AppUtils.createImageFile(initCacheManagerContext());
            if (f == null)
                return "";
            // try-with-resources closes the stream even when the write throws. The IOException
            // then lands in the outer catch, and the method returns "".
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
                // The scan call returns without waiting, and no completion callback is passed.
                MediaScannerConnection.scanFile(this,
                        new String[]{f.getPath()},
                        new String[]{"image/jpeg"}, null);
            }
            Logger.logDebug(TAG, "File Saved::--->" + f.getAbsolutePath());
            return f.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Online, it cancels the previous client's requests, builds a new client for ports 80 and 443,
     * and posts the update parameters with the token handed to UpdateAppHandler. Offline, it shows
     * the connection dialog only when no response is cached, since a cached one can still drive
     * the screen.
     */
    public void updateAppData(String token) {
        if (AppUtils.isNetworkAvailable(initCacheManagerContext())) {
            try {
                RequestParams params = ApiHelper.getUpdateAppParams(initCacheManagerContext());
                if (httpClient != null) {
                    httpClient.cancelRequests(initCacheManagerContext(), true);
                }
                // The first argument false is AsyncHttpClient's fixNoHttpResponseException switch,
                // left off here.
                httpClient = new AsyncHttpClient(false, 80, 443);
                AppUtils.setupHttpClient(initCacheManagerContext(), httpClient);
                httpClient.post(initCacheManagerContext(), ApiHelper.getUpdateAppUrl(), params,
                        new UpdateAppHandler(token));
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            if (AppUtils.getStringPreference(initCacheManagerContext(), "last_responce_data", "").length() == 0) {
                dialogHelper.showSettingsDialog(initCacheManagerContext(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), true);
            }
        }
    }

    /**
     * The button is visible only when all of these hold: a network is available, add_data is 1, 2
     * or 4, check_google_rewarded_video_ad is true, and the rewarded unit id is non-empty. For
     * example, add_data 3 or 0 hides it whatever the other values.
     */
    public void updateRewardVisibility() {

        if (AppUtils.isNetworkAvailable(initCacheManagerContext()) && (AppUtils.getIntPreference(initCacheManagerContext(), "add_data", 0) == 1 ||
                AppUtils.getIntPreference(initCacheManagerContext(), "add_data", 0) == 2 || AppUtils.getIntPreference(initCacheManagerContext(), "add_data", 0) == 4)) {
            if (AppUtils.getBooleanPreference(initCacheManagerContext(), "check_google_rewarded_video_ad", false) && (new AdUnitProvider().getRewardedVideoId(initCacheManagerContext()).length() != 0)) {

                videoAdButton.setVisibility(View.VISIBLE);
            } else {
                videoAdButton.setVisibility(View.GONE);
            }
        } else {
            videoAdButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the installer package is in the two-name list, false for any other or a
     * null installer, and true if an exception is thrown. A single Install Store flag is shared by
     * all three branches, so only the first call ever logs an install-source event.
     */
    public boolean checkInstallerStore(Context context) {
        try {
            List<String> installers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if (installer != null && installers.contains(installer)) {
                if (!AppUtils.getBooleanPreference(initCacheManagerContext(), "Install Store", false)) {
                    AppUtils.saveBooleanPreference(initCacheManagerContext(), "Install Store", true);

                    logEvent("Install From Play Store", installer);
                }

                return true;
            } else {
                if (installer != null) {
                    if (!AppUtils.getBooleanPreference(initCacheManagerContext(), "Install Store", false)) {
                        AppUtils.saveBooleanPreference(initCacheManagerContext(), "Install Store", true);

                        logEvent("Install From Other Store", installer);
                    }

                } else {
                    if (!AppUtils.getBooleanPreference(initCacheManagerContext(), "Install Store", false)) {
                        AppUtils.saveBooleanPreference(initCacheManagerContext(), "Install Store", true);

                        // A null installer name is logged as Unknown.
                        logEvent("Install From Other Store", "Unknown");
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            return true;
        }
        return false;
    }

    /**
     * Runs only below Android Q and for version codes above 12. It moves files whose names start
     * with Write Shayari On Photo from the public Pictures/Sample Studio folder into the
     * same-named folder under app-specific storage. Each moved file is registered in MediaStore
     * and scanned.
     */
    public void moveOldPictures() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (AppUtils.getVersionCode(initCacheManagerContext()) > 12)) {

            File oldPicturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sample Studio");

            if (oldPicturesDir.isDirectory() && oldPicturesDir.exists()) {

                File[] files = oldPicturesDir.listFiles();

                if (files != null && files.length > 0) {

                    File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Sample Studio");
                    String directory_path = "";

                    if (mediaStorageDir.exists()) {
                        directory_path = mediaStorageDir.getAbsolutePath();
                    } else {
                        // The mkdirs result is only logged, and the path is used whether or not
                        // the folder was created.
                        boolean success = mediaStorageDir.mkdirs();
                        directory_path = mediaStorageDir.getAbsolutePath();
                        Logger.logError(TAG, "savePicture success::" + success + ">>" + mediaStorageDir.getAbsolutePath() + "<< is success");
                    }

                    for (File file : files) {
                        String file_name = file.getAbsolutePath();

                        if (file_name.contains("Write Shayari On Photo") && file.getName().startsWith("Write Shayari On Photo")) {

                            Logger.logError(TAG, "savePicture " + file.getAbsolutePath());

                            File mediaFile = new File(directory_path + File.separator + file.getName());
                            // renameTo can fail across storage volumes. Its result is only logged,
                            // and the MediaStore insert below runs either way.
                            boolean isRenamed = file.renameTo(mediaFile);

                            Logger.logError(TAG, "savePicture After Rename Media Path===>" + mediaFile.getPath());
                            Logger.logError(TAG, "savePicture is Renamed?===>" + isRenamed);

                            try {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, mediaFile.getPath());
                                values.put(MediaStore.Images.Media.DATE_TAKEN, mediaFile.lastModified());
                                // The row is written with the new path and the file's modification
                                // time as DATE_TAKEN. Only a non-null Uri leads to a scan.
                                Uri insertedUri = initCacheManagerContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                                if (insertedUri != null) {
                                    Logger.logError(TAG, "UnlockMediaTask mImageCaptureUri::" + insertedUri.toString());
                                    AppUtils.scanMediaFile(initCacheManagerContext(), mediaFile);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        // Cleared after any run, including when the version check skips the move or no file
        // matched, so onCreate does not call this method again.
        AppUtils.saveBooleanPreference(initCacheManagerContext(), "changeAlbumDirectory", false);
    }

    /**
     * Fully clears caches and preferences on the first launch of each version code, or when the
     * days since last_user_update exceed clear_data_count, which defaults to 2. For example, a gap
     * of 3 days clears, while a gap of 2 does not. UpdateAppHandler uses >= with a partial clear,
     * so a 2-day gap triggers only that one.
     */
    public void checkForClearCache() {
        // Read before clearCache(true) wipes all preferences and written back afterward under
        // device_id, so the device id survives a full clear.
        String oldDeviceId = AppUtils.getDeviceId(initCacheManagerContext());
        Logger.logError(TAG, "checkForClearCache userId:" + oldDeviceId);

        if (AppUtils.getBooleanPreference(initCacheManagerContext(), Constants.UPDATE_VERSION_PREFIX + AppUtils.getVersionCode(initCacheManagerContext()), true)) {
            Logger.logError(TAG, "checkForClearCache checkForUpdate");

            Logger.logError(TAG, Constants.UPDATE_VERSION_PREFIX + AppUtils.getVersionCode(initCacheManagerContext()) + " checkForUpdate if:" +
                    AppUtils.getBooleanPreference(initCacheManagerContext(), Constants.UPDATE_VERSION_PREFIX + AppUtils.getVersionCode(initCacheManagerContext()), false));
            clearCache(true);

            if (oldDeviceId != null && oldDeviceId.length() != 0) {
                AppUtils.saveStringPreference(initCacheManagerContext(), "device_id", oldDeviceId);
            }

            AppUtils.saveBooleanPreference(initCacheManagerContext(), Constants.UPDATE_VERSION_PREFIX + AppUtils.getVersionCode(initCacheManagerContext()), false);
        } else {
            Logger.logError(TAG, Constants.UPDATE_VERSION_PREFIX + AppUtils.getVersionCode(initCacheManagerContext()) + " checkForUpdate else:" +
                    AppUtils.getBooleanPreference(initCacheManagerContext(), Constants.UPDATE_VERSION_PREFIX + AppUtils.getVersionCode(initCacheManagerContext()), false));
            // When last_user_update is missing, for example after a wipe in which the loader
            // branch did not run, the fixed default date gives a large gap and leads to a clear.
            String last_update = AppUtils.getStringPreference(initCacheManagerContext(), "last_user_update", "01-01-2016");
            String current_update = AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy");

            // Both dates are converted from dd-MM-yyyy to yyyy-MM-dd before daysBetween compares
            // them.
            String formatted_last_update = AppUtils.convertDateFormat(last_update, "dd-MM-yyyy", "yyyy-MM-dd");
            String formatted_current_update = AppUtils.convertDateFormat(current_update, "dd-MM-yyyy", "yyyy-MM-dd");

            int day_different = AppUtils.daysBetween(formatted_last_update, formatted_current_update);

            Logger.logError(TAG, "checkForClearCache last_update:" + last_update);
            Logger.logError(TAG, "checkForClearCache current_update:" + current_update);
            Logger.logError(TAG, "checkForClearCache day_different:" + day_different);
            Logger.logError(TAG, "checkForClearCache clear_data_count:" + AppUtils.getIntPreference(initCacheManagerContext(), "clear_data_count", 2));
            if (day_different > AppUtils.getIntPreference(initCacheManagerContext(), "clear_data_count", 2)) {
                clearCache(true);

                if (oldDeviceId != null && oldDeviceId.length() != 0) {
                    AppUtils.saveStringPreference(initCacheManagerContext(), "device_id", oldDeviceId);
                }

                AppUtils.saveBooleanPreference(initCacheManagerContext(), Constants.UPDATE_VERSION_PREFIX + AppUtils.getVersionCode(initCacheManagerContext()), false);
            }
        }
    }

    /**
     * Returns false as soon as com.facebook.katana or com.facebook.lite is found, and true only
     * when neither is installed. katana is checked first, so when it is present lite is never
     * looked up. Each package's first-seen event is logged once, guarded by its own flag.
     */
    public boolean isFacebookMissing(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", PackageManager.GET_META_DATA);
            if (!AppUtils.getBooleanPreference(initCacheManagerContext(), "Install Fb", false)) {
                AppUtils.saveBooleanPreference(initCacheManagerContext(), "Install Fb", true);

                logEvent("Install Fb", "Available");
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            if (!AppUtils.getBooleanPreference(initCacheManagerContext(), "Install Fb", false)) {
                AppUtils.saveBooleanPreference(initCacheManagerContext(), "Install Fb", true);

                logEvent("Install Fb", "Not Available");
            }
        }

        try {
            context.getPackageManager().getPackageInfo("com.facebook.lite", PackageManager.GET_META_DATA);
            if (!AppUtils.getBooleanPreference(initCacheManagerContext(), "Install Fb Lite", false)) {
                AppUtils.saveBooleanPreference(initCacheManagerContext(), "Install Fb Lite", true);

                logEvent("Install Fb Lite", "Available");
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            if (!AppUtils.getBooleanPreference(initCacheManagerContext(), "Install Fb Lite", false)) {
                AppUtils.saveBooleanPreference(initCacheManagerContext(), "Install Fb Lite", true);

                logEvent("Install Fb Lite", "Not Available");
            }
        }
        return true;
    }

    /**
     * Returns true only when Play Services reports a status other than SUCCESS. An exception from
     * the check returns false. The availability event is logged once, under the Install GP flag.
     */
    public boolean isGooglePlayServicesMissing() {

        try {
            int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
            if (status != com.google.android.gms.common.ConnectionResult.SUCCESS) {
                Logger.logError(TAG, "GoogleApiAvailability:Fail");
                if (!AppUtils.getBooleanPreference(initCacheManagerContext(), "Install GP", false)) {
                    AppUtils.saveBooleanPreference(initCacheManagerContext(), "Install GP", true);

                    logEvent("Install GP", "Not Available");
                }
                return true;
            } else {
                Logger.logError(TAG, "GoogleApiAvailability:Success");

                if (!AppUtils.getBooleanPreference(initCacheManagerContext(), "Install GP", false)) {
                    AppUtils.saveBooleanPreference(initCacheManagerContext(), "Install GP", true);

                    logEvent("Install GP", "Available");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Both conditions must hold, so a cleared reference and an ad still loading both count as not
     * loaded.
     */
    public boolean isRewardedAdLoaded() {
        return (rewardedAd != null && rewardedAd.isLoaded());
    }

    /**
     * Every result first hides the progress dialog, then branches on the request code. Codes
     * without a branch, such as 9824, 108 or CODE_SECOND, do nothing further.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            showProgress(false);
        } catch (Exception e) {
            Logger.logException(e);
        }
        // Result 222 runs startupRefreshTask again after 1000 ms.
        if (requestCode == 222) {
            mainHandler.removeCallbacks(startupRefreshTask);
            mainHandler.postDelayed(startupRefreshTask, 1000);
        } else if (requestCode == 888) {
            // Shayari result: a cancelled result, missing extras or an empty shayari_path end the
            // flow. Otherwise the path goes to openEditorWithText.
            if (resultCode != RESULT_OK)
                return;
            if (data == null || data.getExtras() == null)
                return;
            if (data.getExtras().containsKey("shayari_path")) {
                final String shayari_path = data.getStringExtra("shayari_path");
                if (shayari_path == null || shayari_path.length() == 0)
                    return;
                try {
                    Logger.logError(TAG, "shayari_path:" + shayari_path);
                    openEditorWithText(shayari_path);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        } else if (requestCode == 292) {
            // The crop step runs on every RESULT_OK from the picker, even when no data came back.
            // In that case cropSelectedImage sees the previous selectedImageFile or shows the
            // missing-picture message.
            if (resultCode == RESULT_OK) {
                //The user picked an image.
                if (data != null && data.getData() != null) {
                    Uri pickedImageUri = data.getData();

                    // try-with-resources closes the stream after decoding. An IOException here
                    // leaves selectedImageFile unchanged.
                    try (InputStream pickedStream = getContentResolver().openInputStream(pickedImageUri)) {
                        Bitmap pickedBitmap = BitmapFactory.decodeStream(pickedStream);

                        // Content that does not decode gives no file, so the warning below shows.
                        String file_path = pickedBitmap != null ? saveBitmapToFile(pickedBitmap) : "";
                        selectedImageFile = new File(file_path);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                cropSelectedImage();
            }
        } else if (requestCode == 393) {
            // Crop result: both paths must be present and non-empty before the editor opens.
            if (resultCode != RESULT_OK)
                return;
            if (data == null || data.getExtras() == null)
                return;
            if (data.getExtras().containsKey("crop_path") &&
                    data.getExtras().containsKey("image_path")) {
                String crop_path = data.getStringExtra("crop_path");
                String image_path = data.getStringExtra("image_path");
                if (crop_path != null && crop_path.length() != 0 && image_path != null && image_path.length() != 0) {
                    Logger.logError(TAG, "crop_path::" + crop_path);
                    Logger.logError(TAG, "image_path::" + image_path);
                    try {
                        openEditorWithImage(image_path, crop_path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == Constants.CODE_THIRD) {
            // Ideas results are handled exactly like crop results and need the same two non-empty
            // extras.
            if (resultCode != RESULT_OK)
                return;
            if (data == null || data.getExtras() == null)
                return;
            if (data.getExtras().containsKey("crop_path") &&
                    data.getExtras().containsKey("image_path")) {
                String crop_path = data.getStringExtra("crop_path");
                String image_path = data.getStringExtra("image_path");
                if (crop_path != null && crop_path.length() != 0 && image_path != null && image_path.length() != 0) {
                    Logger.logError(TAG, "crop_path::" + crop_path);
                    Logger.logError(TAG, "image_path::" + image_path);
                    try {
                        openEditorWithImage(image_path, crop_path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A second back press while DelayedFlag is pending sets RESULT_OK and leaves. The first
        // press marks it pending with 3000 and shows the exit toast.
        if (DelayedFlag.isPending()) {
            setResult(RESULT_OK);
            super.onBackPressed();
        } else {
            DelayedFlag.markPendingFor(3000);
            Toast.makeText(initCacheManagerContext(), getString(R.string.message_exit_application), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_splash);
        setupToolbar(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Launches from a notification carry notify_open. Only its presence is logged as an event;
        // the value is logged locally and not used otherwise.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("notify_open")) {
            String notify_open = getIntent().getExtras().getString("notify_open");
            Logger.logError(TAG, "notify_open::" + notify_open);
            logEvent("notify_open", "Notification");

        }
        // This must be created before anything below posts startupRefreshTask. The tap listener also
        // uses it.
        mainHandler = new Handler(Looper.myLooper());

        // Runs before initImageLoader, so a clear that destroys the loader happens before this
        // activity takes its instance.
        checkForClearCache();
        initImageLoader();

        // The move needs storage permission. The flag defaults to true, so it is attempted until
        // moveOldPictures clears it.
        if (isPermissionGranted() && AppUtils.getBooleanPreference(initCacheManagerContext(), "changeAlbumDirectory", true)) {
            moveOldPictures();
        }

        textOption = findViewById(R.id.img_text);
        galleryOption = findViewById(R.id.img_gallery);
        myWorkOption = findViewById(R.id.img_my_work);
        myIdeasOption = findViewById(R.id.img_my_ideas);
        rateButton = findViewById(R.id.img_rate);
        shareButton = findViewById(R.id.img_share);
        feedbackButton = findViewById(R.id.img_feedback);
        settingsButton = findViewById(R.id.img_settings);

        textOption.setOnClickListener(clickListener);
        galleryOption.setOnClickListener(clickListener);
        myWorkOption.setOnClickListener(clickListener);
        myIdeasOption.setOnClickListener(clickListener);
        rateButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        feedbackButton.setOnClickListener(clickListener);
        settingsButton.setOnClickListener(clickListener);

        videoAdButton = findViewById(R.id.img_video_ads);
        videoAdButton.setOnClickListener(clickListener);
        moreAppsButton = (ImageView) findViewById(R.id.img_more_apps);
        // Hidden until loadDataAndShowAds finds at least one more-apps entry.
        moreAppsButton.setVisibility(View.GONE);
        moreAppsList = (RecyclerView) findViewById(R.id.list_more_apps);
        // The more-apps row scrolls horizontally and is not reversed.
        moreAppsList.setLayoutManager(new LinearLayoutManager(initCacheManagerContext(), LinearLayoutManager.HORIZONTAL, false));
        moreAppsAdapter = new MoreAppsAdapter(imageLoader);
        moreAppsList.setAdapter(moreAppsAdapter);

        // Each item view carries its MoreAppData as its tag. A view without a tag is ignored; one
        // with a tag opens the store page for that entry's package_name.
        moreAppsAdapter.setOnItemClickListener((position, view) -> {
            MoreAppData moreAppData = (MoreAppData) view.getTag();
            if (moreAppData != null) {
                ShareHelper.openPlayStore(initCacheManagerContext(), moreAppData.package_name);
            }
        });

        TextView txtPrivacyPolicy = (TextView) findViewById(R.id.txt_privacy_policy);
        try {
            String privacy_policy = getString(R.string.privacy_policy);
            SpannableString content = new SpannableString(privacy_policy);
            // The underline spans the whole privacy-policy text.
            content.setSpan(new UnderlineSpan(), 0, privacy_policy.length(), 0);
            txtPrivacyPolicy.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtPrivacyPolicy.setOnClickListener(v -> {
            Intent intent = new Intent(initCacheManagerContext(), WebViewActivity.class);
            intent.putExtra("web_url", ShareHelper.getPrivacyPolicyUrl(initCacheManagerContext()));
            // Opens the policy URL from ShareHelper in WebViewActivity, with request code 108,
            // which onActivityResult does not handle.
            startActivityForResult(intent, 108);
        });

        // Cached data is used directly only when three things hold: a response is stored, an FCM
        // token is stored, and the last update is recent enough. Otherwise startupRefreshTask runs
        // after 100 ms to fetch.
        if (AppUtils.getStringPreference(initCacheManagerContext(), "last_responce_data", "").length() == 0 ||
                AppUtils.getStringPreference(initCacheManagerContext(), Constants.FCM_TOKEN_KEY, "").length() == 0) {
            mainHandler.removeCallbacks(startupRefreshTask);
            mainHandler.postDelayed(startupRefreshTask, 100);
        } else {
            // A missing timestamp is read as "0". The elapsed value is compared with
            // last_update_data_interval, which defaults to 3600000. For example, 1800000 uses the
            // cache, while 3600000 or more, or a value of zero or below, schedules a refetch.
            String last_update = AppUtils.getStringPreference(initCacheManagerContext(), "last_responce_update_date", "0");
            String current_update = "" + System.currentTimeMillis();

            long elapsed_millis = AppUtils.diffLongStrings(last_update, current_update);

            Logger.logError(TAG, "last_update:" + last_update);
            Logger.logError(TAG, "current_update:" + current_update);
            Logger.logError(TAG, "hour_different:" + elapsed_millis);

            if (elapsed_millis >= AppUtils.getLongPreference(initCacheManagerContext(), "last_update_data_interval", 3600000L) || elapsed_millis <= 0) {
                mainHandler.removeCallbacks(startupRefreshTask);
                mainHandler.postDelayed(startupRefreshTask, 100);
            } else {
                // Uses the cached response at once, with no network request in this launch.
                loadDataAndShowAds();
            }
        }
    }

    /**
     * Drops a queued startupRefreshTask so it cannot run after destroy. Then hides the dialog and
     * releases the ad reference and the more-apps list before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        try {
            mainHandler.removeCallbacks(startupRefreshTask);
            showProgress(false);

            if (rewardedAd != null) {
                rewardedAd = null;
            }
            moreAppsData.clear();
            moreAppsAdapter.clear();
            moreAppsList.removeAllViewsInLayout();
            moreAppsList.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Relies on isPermissionGranted rather than grantResults. After a grant it repeats the action
     * that asked: album, ideas, shayari or gallery. It then re-initializes the application's image
     * loader, and any exception from that is logged. A denial does nothing further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == Constants.CODE_FIFTH) {
            if (isPermissionGranted()) {
                openMyWork();

                try {
                    ((MyApplication) initCacheManagerContext().getApplicationContext()).initImageLoader();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        } else if (requestCode == Constants.CODE_SEVENTH) {
            if (isPermissionGranted()) {
                openIdeas();

                try {
                    ((MyApplication) initCacheManagerContext().getApplicationContext()).initImageLoader();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        } else if (requestCode == Constants.CODE_EIGHTH) {
            if (isPermissionGranted()) {
                openShayari();

                try {
                    ((MyApplication) initCacheManagerContext().getApplicationContext()).initImageLoader();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        } else if (requestCode == Constants.CODE_SIXTH) {
            if (isPermissionGranted()) {
                openGallery();

                try {
                    ((MyApplication) initCacheManagerContext().getApplicationContext()).initImageLoader();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
    }

    /**
     * Receives the result of the device-data upload. It remembers the token that was sent, because
     * the refresh timestamp is saved only when that token was non-empty. A response uploaded
     * without a token makes the next launch fetch again.
     */
    private class UpdateAppHandler extends AsyncHttpResponseHandler {
        private String fcmToken;

        UpdateAppHandler(String token) {
            this.fcmToken = token;
        }

        @Override
        public void onStart() {
            super.onStart();
            //Show a progress bar when no cached data exists
            if (AppUtils.getStringPreference(initCacheManagerContext(), "last_responce_data", "").length() == 0) {
                // A progress dialog appears only on a first load with no cached response. With a
                // cached response the request runs without blocking the screen.
                showProgress(true);
            }

        }

        @Override
        public void onFinish() {
            // onFinish hides the dialog after both success and failure, in addition to the hide
            // calls in the other callbacks.
            super.onFinish();
            //Hide the progressbar
            showProgress(false);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            try {
                // The body is decoded with the charset named by the lbl_utf8 string resource. An
                // unsupported name throws into the catch below.
                String response = new String(responseBody, getString(R.string.lbl_utf8));
                if (response.length() > 0) {
                    Logger.logError(TAG, "UpdateAppData length:" + response.length());
                    Logger.logError(TAG, "UpdateAppData response:" + response);
                    Type collectionType = new com.google.gson.reflect.TypeToken<ResponseApp>() {
                    }.getType();
                    com.alnerel.tattoodesigns.json.JsonParser jsonParser = new com.alnerel.tattoodesigns.json.JsonParser();
                    ResponseApp responseData = jsonParser.fromJson(response, collectionType);

                    // When the response does not parse or its statuscode is not 1, nothing is
                    // saved or loaded, not even the cached response.
                    if (responseData != null && responseData.statuscode == 1) {

                        if (this.fcmToken != null && this.fcmToken.length() != 0) {
                            Log.e(TAG, "UpdateAppData Try Complete With Fcm Token");
                            String currentUpdate = "" + System.currentTimeMillis();
                            // Only uploads that carried a token refresh the timestamp onCreate
                            // uses to decide whether to fetch again.
                            AppUtils.saveStringPreference(initCacheManagerContext(), "last_responce_update_date", currentUpdate);
                        } else {
                            Log.e(TAG, "UpdateAppData Try Complete Without Fcm Token");
                        }

                        // The response is stored before loadDataAndShowAds runs, so that call and
                        // later offline launches see this data.
                        AppUtils.saveStringPreference(initCacheManagerContext(), "last_responce_data", response);
                        loadDataAndShowAds();


                        String last_update = AppUtils.getStringPreference(initCacheManagerContext(), "last_user_update", "01-01-2016");
                        String current_update = AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy");

                        String formatted_last_update = AppUtils.convertDateFormat(last_update, "dd-MM-yyyy", "yyyy-MM-dd");
                        String formatted_current_update = AppUtils.convertDateFormat(current_update, "dd-MM-yyyy", "yyyy-MM-dd");

                        int day_different = AppUtils.daysBetween(formatted_last_update, formatted_current_update);

                        Logger.logError(TAG, "checkForClearCache last_update:" + last_update);
                        Logger.logError(TAG, "checkForClearCache current_update:" + current_update);
                        Logger.logError(TAG, "checkForClearCache day_different:" + day_different);
                        Logger.logError(TAG, "checkForClearCache clear_data_count:" + AppUtils.getIntPreference(initCacheManagerContext(), "clear_data_count", 2));
                        // clearCache(false) keeps preferences, including the new response. When
                        // the loader exists it also rewrites last_user_update, which resets the
                        // day gap to 0.
                        if (day_different >= AppUtils.getIntPreference(initCacheManagerContext(), "clear_data_count", 2)) {
                            clearCache(false);

                            AppUtils.saveBooleanPreference(initCacheManagerContext(), Constants.UPDATE_VERSION_PREFIX + AppUtils.getVersionCode(initCacheManagerContext()), false);
                        }
                    }
                } else {
                    // An empty body falls back to the cached response when there is one.
                    if (AppUtils.getStringPreference(initCacheManagerContext(), "last_responce_data", "").length() != 0) {
                        loadDataAndShowAds();
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }


        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Logs the error and hides progress. It falls back to the cached response when present
            // and otherwise leaves the screen without data; no dialog is shown.
            Logger.logError(TAG, "error:" + error.getMessage());
            showProgress(false);


            if (AppUtils.getStringPreference(initCacheManagerContext(), "last_responce_data", "").length() != 0) {
                loadDataAndShowAds();
            }

        }
    }
}
