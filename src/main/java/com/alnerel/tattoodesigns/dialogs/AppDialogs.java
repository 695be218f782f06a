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
import com.alnerel.tattoodesigns.t0.f;
import com.alnerel.tattoodesigns.util.Constants;
import com.alnerel.tattoodesigns.util.Logger;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.ShareHelper;
import com.alnerel.tattoodesigns.json.JsonParser;
import com.writeshayarionphoto.R;

import java.lang.reflect.Type;

public class AppDialogs {

    public void showMessageDialog(final Activity activity, String message) {
        try {
            f.d dialog = new f.d(activity);
            dialog.g(message);
            dialog.c(true);
            dialog.u(R.string.btn_ok);
            dialog.s(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
            dialog.r((materialDialog, dialogAction) -> {
                try {
                    materialDialog.dismiss();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });

            f materialDialog = dialog.b();
            materialDialog.show();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    public void showToast(Context context, String message) {
        try {
            // Any exception from showing the toast is logged and not rethrown to the caller.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    public void showSettingsDialog(final Activity activity, String title, String message, final boolean finishOnCancel) {
        try {
            f.d dialog = new f.d(activity);
            dialog.x(title);
            dialog.y(ContextCompat.getColor(activity, R.color.colorAccent));
            dialog.g(message);
            dialog.c(false);
            dialog.u(R.string.btn_settings);
            dialog.s(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
            dialog.o(R.string.btn_cancel);
            dialog.m(ContextCompat.getColor(activity, R.color.colorPrimary));
            dialog.r((materialDialog, dialogAction) -> {
                try {
                    materialDialog.dismiss();
                    Intent i = new Intent(Settings.ACTION_SETTINGS);
                    // The caller matches request code 222 in onActivityResult when the user
                    // returns from settings.
                    activity.startActivityForResult(i, 222);
                } catch (Exception e) {
                    Logger.logException(e);
                }

            });
            dialog.q((materialDialog, dialogAction) -> {
                try {
                    materialDialog.dismiss();
                    // Cancel closes the activity only when the caller asked for it. Otherwise it
                    // just dismisses.
                    if (finishOnCancel) {
                        activity.finish();
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });

            f apdialog = dialog.b();
            apdialog.show();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    public void showPermissionDialog(final Activity activity) {
        try {
            f.d dialog = new f.d(activity);
            // The app name is inserted into the permission message through its format placeholder.
            dialog.g(String.format(activity.getString(R.string.message_read_write_permission), activity.getString(R.string.app_name)));
            dialog.c(false);
            dialog.u(R.string.btn_allow);
            dialog.s(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
            dialog.o(R.string.btn_deny);
            dialog.m(ContextCompat.getColor(activity, R.color.colorPrimary));
            dialog.r((materialDialog, dialogAction) -> {
                try {
                    materialDialog.dismiss();
                    // Opens this app's own details page in system settings, identified by a
                    // package URI built from the running package name.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivityForResult(intent, Constants.CODE_NINTH);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });

            dialog.q((materialDialog, dialogAction) -> {
                try {
                    materialDialog.dismiss();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });


            f apdialog = dialog.b();
            apdialog.show();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    private int updateApp = 0;
    private String updateUrl = null;

    /**
     * Parses the cached response before building the dialog. updateApp and updateUrl are fields,
     * so they keep values from an earlier call when the cache is empty or statuscode is not 1.
     */
    public void showUpdateDialog(final Activity activity) {
        try {
            // The empty default means no cached response, and parsing is skipped.
            String data = AppUtils.getStringPreference(activity, "last_responce_data", "");
            if (data != null && data.length() > 0) {
                Type founderSetType = new TypeToken<ResponseApp>() {
                }.getType();
                JsonParser parser = new JsonParser();
                ResponseApp appData = parser.fromJson(data, founderSetType);
                // Only a response with statuscode 1 changes the update settings.
                if (appData != null && appData.statuscode == 1) {
                    updateApp = appData.update_app;
                    updateUrl = appData.update_url;
                }
            }

            f.d dialog = new f.d(activity);
            dialog.w(R.string.title_app_update);
            dialog.y(ContextCompat.getColor(activity, R.color.colorAccent));
            dialog.e(R.string.message_app_update);
            dialog.c(false);

            dialog.u(R.string.btn_update);
            dialog.s(ContextCompat.getColor(activity, R.color.colorPrimaryDark));

            dialog.o(R.string.btn_cancel);
            dialog.m(ContextCompat.getColor(activity, R.color.colorPrimary));

            // The lambdas read updateApp and updateUrl when the button is pressed, not when the
            // dialog is built.
            dialog.r((materialDialog, dialogAction) -> {
                try {
                    materialDialog.dismiss();
                    // A stored URL takes priority. With a null or empty URL, the market link for
                    // this package opens instead.
                    if (updateUrl != null && updateUrl.length() > 0) {
                        ShareHelper.openUrl(activity, updateUrl);
                    } else {
                        ShareHelper.openMarketLink(activity, activity.getPackageName());
                    }

                    // When updateApp is 2, either button finishes the activity with RESULT_OK, so
                    // the user cannot stay on it past this dialog.
                    if (updateApp == 2) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });

            dialog.q((materialDialog, dialogAction) -> {
                try {
                    materialDialog.dismiss();
                    if (updateApp == 2) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });

            f materialDialog = dialog.b();
            materialDialog.show();

        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

}
