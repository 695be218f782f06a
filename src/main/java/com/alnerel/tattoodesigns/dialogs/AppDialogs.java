/*
 * Builds and shows the app's modal dialogs and a toast on top of a given Activity, using the
 * MaterialDialog builder for each dialog. Each public method wraps its body, and each button
 * callback, in a try/catch that hands any Exception to Logger, so such failures never reach the
 * caller. Button callbacks dismiss the dialog first and then open a system settings screen, a URL
 * or store page, or finish the activity. The update dialog parses a cached server response into
 * two instance fields, which its button callbacks read later when a button is pressed.
 */
package com.alnerel.tattoodesigns.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.objects.ResponseApp;
import com.google.gson.reflect.TypeToken;
import com.alnerel.tattoodesigns.materialdialog.MaterialDialog;
import com.alnerel.tattoodesigns.util.Constants;
import com.alnerel.tattoodesigns.util.Logger;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.ShareHelper;
import com.alnerel.tattoodesigns.json.JsonParser;
import com.writeshayarionphoto.R;

import java.lang.reflect.Type;

public class AppDialogs {

    /**
     * Cancelable, so back or an outside tap also closes it; the single OK button only dismisses.
     */
    public void showMessageDialog(final Activity activity, String message) {
        try {
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
            dialog.content(message);
            dialog.cancelable(true);
            dialog.positiveText(R.string.btn_ok);
            dialog.positiveColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
            dialog.onPositive((materialDialog, dialogAction) -> {
                try {
                    materialDialog.dismiss();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });

            MaterialDialog materialDialog = dialog.build();
            materialDialog.show();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Uses the short duration; the context may be any Context, not only an Activity.
     */
    public void showToast(Context context, String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Not cancelable, so the dialog closes only through one of its two buttons.
     */
    public void showSettingsDialog(final Activity activity, String title, String message, final boolean finishOnCancel) {
        try {
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
            dialog.title(title);
            dialog.titleColor(ContextCompat.getColor(activity, R.color.colorAccent));
            dialog.content(message);
            dialog.cancelable(false);
            dialog.positiveText(R.string.btn_settings);
            dialog.positiveColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
            dialog.negativeText(R.string.btn_cancel);
            dialog.negativeColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            dialog.onPositive((materialDialog, dialogAction) -> {
                try {
                    materialDialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // Started for a result, so the return from settings reaches the activity's
                    // onActivityResult with request code 222.
                    activity.startActivityForResult(intent, 222);
                } catch (Exception e) {
                    Logger.logException(e);
                }

            });
            dialog.onNegative((materialDialog, dialogAction) -> {
                try {
                    materialDialog.dismiss();
                    // Cancel closes the activity only when the caller asked for it; otherwise the
                    // dialog just closes.
                    if (finishOnCancel) {
                        activity.finish();
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });

            MaterialDialog materialDialog = dialog.build();
            materialDialog.show();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Not cancelable; Allow sends the user to this app's own details page in system settings,
     * while Deny only closes the dialog.
     */
    public void showPermissionDialog(final Activity activity) {
        try {
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
            // The message resource is a format string, and the app name fills its placeholder.
            dialog.content(String.format(activity.getString(R.string.message_read_write_permission), activity.getString(R.string.app_name)));
            dialog.cancelable(false);
            dialog.positiveText(R.string.btn_allow);
            dialog.positiveColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
            dialog.negativeText(R.string.btn_deny);
            dialog.negativeColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            dialog.onPositive((materialDialog, dialogAction) -> {
                try {
                    materialDialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Builds a package-scheme URI for this app's package, so settings opens its
                    // page rather than a generic list.
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, Constants.CODE_NINTH);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });

            dialog.onNegative((materialDialog, dialogAction) -> {
                try {
                    materialDialog.dismiss();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });


            MaterialDialog materialDialog = dialog.build();
            materialDialog.show();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * These fields keep their values across calls on the same instance; if a later call finds no
     * cache or a non-1 status, the earlier values stay in use.
     */
    private int updateApp = 0;
    private String updateUrl = null;

    public void showUpdateDialog(final Activity activity) {
        try {
            // An empty default means no response is cached; parsing is then skipped, and the
            // dialog still shows with the current field values.
            String data = AppUtils.getStringPreference(activity, "last_responce_data", "");
            if (data != null && data.length() > 0) {
                // The anonymous TypeToken subclass captures the target type so the parser can
                // build a ResponseApp from the JSON.
                Type responseType = new TypeToken<ResponseApp>() {
                }.getType();
                JsonParser parser = new JsonParser();
                ResponseApp appData = parser.fromJson(data, responseType);
                // Only a response with statuscode 1 updates the fields; a null result or any other
                // status leaves them untouched.
                if (appData != null && appData.statuscode == 1) {
                    updateApp = appData.update_app;
                    updateUrl = appData.update_url;
                }
            }

            MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
            dialog.title(R.string.title_app_update);
            dialog.titleColor(ContextCompat.getColor(activity, R.color.colorAccent));
            dialog.content(R.string.message_app_update);
            dialog.cancelable(false);

            dialog.positiveText(R.string.btn_update);
            dialog.positiveColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));

            dialog.negativeText(R.string.btn_cancel);
            dialog.negativeColor(ContextCompat.getColor(activity, R.color.colorPrimary));

            dialog.onPositive((materialDialog, dialogAction) -> {
                try {
                    materialDialog.dismiss();
                    // A null or empty URL falls back to the store page for this app's package
                    // name.
                    if (updateUrl != null && updateUrl.length() > 0) {
                        ShareHelper.openUrl(activity, updateUrl);
                    } else {
                        ShareHelper.openPlayStore(activity, activity.getPackageName());
                    }

                    // Only updateApp equal to 2 also ends the activity with RESULT_OK; for
                    // example, with 0 or 1 the link opens and the activity stays.
                    if (updateApp == 2) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });

            dialog.onNegative((materialDialog, dialogAction) -> {
                try {
                    materialDialog.dismiss();
                    // With updateApp equal to 2, cancel finishes the activity exactly as the
                    // update button does, so the user cannot stay on this screen either way.
                    if (updateApp == 2) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });

            MaterialDialog materialDialog = dialog.build();
            materialDialog.show();

        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

}
