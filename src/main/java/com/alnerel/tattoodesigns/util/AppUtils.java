/*
 * Static helpers that the rest of the app calls for photo storage, stored settings, HTTP setup and
 * small conversions. The photo methods all resolve their folder through getPhotoDirectory, which
 * creates it on demand. They save, list, find or delete image files there, and tell the gallery
 * through the application object. Every preference method reads or writes one private
 * SharedPreferences file named after the package. getDeviceId and setupHttpClient share that file:
 * the generated id is stored under "device_id" and sent as a request header. The date, version,
 * typeface and string-joining helpers log failures and return a fallback value instead of
 * throwing.
 */
package com.alnerel.tattoodesigns.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.objects.ImageData;
import com.android.objects.ShayariData;
import com.alnerel.tattoodesigns.MyApplication;
import com.alnerel.tattoodesigns.api.AdUnitProvider;
import com.alnerel.tattoodesigns.materialdialog.MaterialDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.writeshayarionphoto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class AppUtils {
    /**
     * Tag used by the log calls in this class; it is a public static field that is not final.
     */
    public static String LOG_TAG = "Utils";

    // Random value between 0 and max, both inclusive
    static int randomInt(int max) {
        // Math.random() * (max + 1) lies in [0, max + 1), so rounding can give max + 1. For max =
        // 4, a draw of 4.7 rounds to 5 and the next line clamps it back to 4.
        int value = Math.round((float) (Math.random() * (max + 1)));
        return value < max ? value : max;
    }

    // Random value between min and max, both inclusive
    static long randomLong(long min, long max) {
        double range = max - min + 1L;
        // The cast to long truncates before Math.round sees the value. For min = 10 and max = 12,
        // a draw of 2.9 gives 12, and any value above max is clamped to max.
        long value = Math.round((long) (min + Math.random() * range));
        return value < max ? value : max;
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, not an Activity's resources, and truncates the product.
        // At density 2.75, 10 dp gives 27 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns true only when the active network uses Wi-Fi or cellular. Other transports, a
     * missing network or any exception give false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean res = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Below API 23 the deprecated NetworkInfo path is used, because getActiveNetwork()
                // only exists from API 23.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null) {
                        // Check internet connection
                        if (activeNetwork.isConnected()) {
                            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                                res = true;
                            }
                        }
                    }
                } else {
                    Network network = connectivityManager.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                        // Only the transport type is checked here; capabilities such as validated
                        // internet access are not read.
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            res = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return res;
    }

    public static boolean isPhotoExistInSdCard(Activity activity, ImageData imageData) {
        boolean isExists = false;
        try {
            // The expected name is built from the record's id and name with a fixed prefix and the
            // .jpeg extension. findSavedPhoto builds the same pattern.
            String photo_name = "Write Shayari On Photo_" + imageData.id + "_" + imageData.name + ".jpeg";
            // Resolving the folder also creates it if it is missing, so this check has that side
            // effect.
            File file = getPhotoDirectory(activity);
            if (file.exists()) {
                File file_photo = new File(file, photo_name);
                if (file_photo.exists()) {
                    isExists = true;
                    Logger.logError("isPhotoExistInSDCard", "file exists:" + file_photo.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return isExists;
    }

    public static void scanMediaFile(Context context, File outPutFile) {
        try {
            // Assumes the application object is MyApplication. With any other type the cast
            // throws, and the exception is only logged.
            MyApplication myApplication = ((MyApplication) context.getApplicationContext());
            myApplication.refreshGallery(outPutFile);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void unscanMediaFile(Context context, File outPutFile) {
        try {
            MyApplication myApplication = ((MyApplication) context.getApplicationContext());
            // Asks the application to drop the file from the gallery and delete it.
            myApplication.refreshGalleryAndDelete(outPutFile);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Returns the absolute path of the written file, or null if the folder is missing, the file
     * cannot be opened, or compression fails.
     */
    public static String savePicture(Activity activity, Bitmap bitmap, String name, int quality, String file_extension) {
        File direct = getPhotoDirectory(activity);
        if (direct.exists()) {
            File file_photo = new File(direct, name + "." + file_extension);
            FileOutputStream fos;
            try {
                // createNewFile returns false when the file already exists; the stream opened next
                // then overwrites it.
                Logger.logError("savePicture", "create_new_file:" + file_photo.createNewFile());
                fos = new FileOutputStream(file_photo);
            } catch (IOException e) {
                Logger.logException(e);
                return null;
            }
            try {
                // Only "png" and "jpg" are matched, ignoring case. Any other extension, including
                // "jpeg", writes PNG data under that extension. PNG is lossless, so quality only
                // affects the JPEG branch.
                if (file_extension.equalsIgnoreCase("png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
                } else if (file_extension.equalsIgnoreCase("jpg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
                }
                fos.close();
                // The gallery is told only after the stream is closed, so it indexes a complete
                // file.
                scanMediaFile(activity, file_photo);
                return file_photo.toString();
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            Logger.logError("savePicture", "file not saved");
        }
        return null;
    }

    public static ArrayList<String> listSavedPhotoPaths(Activity activity) {
        ArrayList<String> filenames = new ArrayList<>();
        File file = getPhotoDirectory(activity);
        // If the folder is missing or not a directory, the result is an empty list.
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                // listFiles has no order of its own: oldest first here.
                Arrays.sort(files, (first, second) -> Long.compare(first.lastModified(), second.lastModified()));
                for (File file_photo : files) {
                    String file_absolute_path = file_photo.getAbsolutePath();
                    // Keeps only files whose name starts with the fixed prefix that savePicture
                    // callers put on photo names. Other files in the shared folder are skipped.
                    if (file_absolute_path.contains("Write Shayari On Photo")
                            && file_photo.getName().startsWith("Write Shayari On Photo")) {
                        filenames.add(file_absolute_path);
                    }
                }
            }
        }
        // Reversed: newest first.
        Collections.reverse(filenames);
        return filenames;
    }

    // Prefers the public Pictures folder and falls back to the app's own one
    public static File getPhotoDirectory(Activity activity) {
        File dir_external = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Example Studio");
        if (!dir_external.exists()) {
            // mkdirs is tried on every call while the public folder is missing, and its result is
            // only logged.
            boolean success = dir_external.mkdirs();
            Logger.logError(LOG_TAG, "dir_external success::" + success + ">>" + dir_external.getAbsolutePath() + "<< is success");
        }
        if (!dir_external.exists()) {
            // The fallback is the app-specific Pictures folder. Its mkdirs result is not checked,
            // so callers still test exists() on what is returned.
            File dir_internal = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Example Studio");
            boolean success = dir_internal.mkdirs();
            Logger.logError(LOG_TAG, "dir_internal success::" + success + ">>" + dir_internal.getAbsolutePath() + "<< is success");
            return dir_internal;
        }
        return dir_external;
    }

    /**
     * Returns the folder's absolute path, or "" when it could not be created. Only when
     * isMenuClick is true does it also offer the user a dialog.
     */
    public static String getPhotoDirectoryPath(Activity activity, boolean isMenuClick) {
        String path = "";
        File dir = AppUtils.getPhotoDirectory(activity);
        if (dir.exists()) {
            path = dir.getAbsolutePath();
        } else {
            if (isMenuClick) {
                try {
                    MaterialDialog.Builder permissionDeniedDialogBuilder = new MaterialDialog.Builder(activity);
                    permissionDeniedDialogBuilder.title(R.string.title_scan_sdcard);
                    permissionDeniedDialogBuilder.titleColor(ContextCompat.getColor(activity, R.color.colorAccent));
                    permissionDeniedDialogBuilder.content(R.string.message_sdcard_scan);
                    permissionDeniedDialogBuilder.cancelable(true);
                    permissionDeniedDialogBuilder.positiveText(R.string.button_sdcard_scan);
                    permissionDeniedDialogBuilder.positiveColor(ContextCompat.getColor(activity, R.color.bg_theme_system));
                    permissionDeniedDialogBuilder.negativeText(R.string.button_discard);
                    permissionDeniedDialogBuilder.negativeColor(ContextCompat.getColor(activity, R.color.txt_light_gray));
                    permissionDeniedDialogBuilder.onPositive((dialog, which) -> {
                        try {
                            dialog.dismiss();
                            // Opens this app's system settings page. The outcome comes back to the
                            // activity's onActivityResult with request code Constants.CODE_NINTH.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivityForResult(intent, Constants.CODE_NINTH);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    });
                    permissionDeniedDialogBuilder.onNegative((dialog, which) -> {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    });
                    permissionDeniedDialogBuilder.build().show();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        return path;
    }

    public static boolean fileExists(String filePath) {
        // A relative path is resolved against the process working directory.
        return new File(filePath).exists();
    }

    /**
     * Returns the first file, in listFiles order, whose path contains the expected name. Returns
     * null when there is no match or on any exception.
     */
    public static String findSavedPhoto(Activity activity, ImageData imageData) {
        String foundPath = null;
        try {
            String photo_name = "Write Shayari On Photo_" + imageData.id + "_" + imageData.name + ".jpeg";
            File file = AppUtils.getPhotoDirectory(activity);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File file_photo : files) {
                        String file_absolute_path = file_photo.getAbsolutePath();
                        if (file_absolute_path.contains(photo_name)) {
                            foundPath = file_absolute_path;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return foundPath;
    }

    public static Bitmap captureView(View view) {
        // The view must already be laid out. A width or height of 0 makes createBitmap throw
        // IllegalArgumentException, which is not caught here.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            // With no background drawable, the bitmap is filled with white first, so transparent
            // areas come out white instead of clear.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Configures a shared client in place. Any exception is logged, which can leave the client
     * only partly set up.
     */
    public static void setupHttpClient(Activity activity, AsyncHttpClient mClient) {
        try {
            AdUnitProvider mAdUnitProvider = new AdUnitProvider();
            mClient.setUserAgent(AppUtils.getStringPreference(activity, "USER_AGENT", ""));
            // 300000 ms is a five-minute timeout.
            mClient.setTimeout(300000);
            mClient.setEnableRedirects(true);
            // The token header is added only when a non-empty token has been stored.
            if (AppUtils.getStringPreference(activity, "token", "").length() > 0) {
                mClient.addHeader(mAdUnitProvider.getTokenHeaderName(), AppUtils.getStringPreference(activity, "token", ""));
            }
            mClient.addHeader(mAdUnitProvider.getStaticHeaderName(), mAdUnitProvider.getStaticHeaderValue());
            mClient.addHeader(mAdUnitProvider.getPackageHeaderName(), activity.getPackageName());
            // This may generate and store a new device id on first use.
            mClient.addHeader(mAdUnitProvider.getDeviceIdHeaderName(), AppUtils.getDeviceId(activity));
            mClient.addHeader(mAdUnitProvider.getFlagHeaderName(), "1");
            mClient.setLoggingEnabled(false);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Also removes "device_id", so the next getDeviceId call creates a new id.
     */
    public static void clearPreferences(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.clear();
            edit.apply();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Joins the trimmed strings with commas; an empty list gives "". A comma is added only after
     * non-empty output, so ["a ", " b"] gives "a,b", while ["", "x"] gives "x".
     */
    static String joinStrings(ArrayList<String> list) {
        StringBuilder data = new StringBuilder();
        for (String s : list) {
            if (data.length() > 0) {
                data.append(",");
            }
            data.append(s.trim());
        }
        String joined = data.toString();
        Logger.logError(LOG_TAG, "ArrayToStringData" + joined);
        return joined;
    }

    /**
     * Same comma join as joinStrings, over each item's trimmed id. A null id throws
     * NullPointerException, which is not caught here.
     */
    public static String imageDataListToString(ArrayList<ImageData> mImageDataList) {
        StringBuilder data = new StringBuilder();

        for (ImageData s : mImageDataList) {
            if (data.length() > 0) {
                data.append(",");
            }
            data.append(s.id.trim());
        }
        String joined = data.toString();
        Logger.logError(LOG_TAG, "ImageDataArrayToString" + joined);
        return joined;
    }

    /**
     * Same comma join over each item's trimmed story_id.
     */
    public static String shayariDataListToString(ArrayList<ShayariData> mShayariDataList) {
        StringBuilder data = new StringBuilder();
        for (ShayariData s : mShayariDataList) {
            if (data.length() > 0) {
                data.append(",");
            }
            data.append(s.story_id.trim());
        }
        String joined = data.toString();
        Logger.logError(LOG_TAG, "ShayariDataArrayToString" + joined);
        return joined;
    }

    public static Bitmap createColorBitmap(int color) {
        // Always 320 by 320 pixels, filled edge to edge with the given ARGB color.
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0F, 0F, bitmap.getWidth(), bitmap.getHeight(), paint);
        return bitmap;
    }

    /**
     * Deletes the file if present, then always asks the gallery to drop it, even when the file did
     * not exist.
     */
    public static void removeFromDownloads(Context context, File photoFile) {
        try {
            if (photoFile.exists()) {
                Logger.logError("removeFromDownload", "exists");
                if (photoFile.delete()) {
                    Logger.logError("removeFromDownload", " deleted from download folder");
                }
            } else {
                Logger.logError("removeFromDownload", " file not exist to delete from download folder");
            }
            unscanMediaFile(context, photoFile);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The getters have no try block. SharedPreferences throws ClassCastException when a key holds
     * a value of another type.
     */
    public static int getIntPreference(Context context, String key, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    public static long getLongPreference(Context context, String key, long defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Returns defaultValue only when the key is absent. A stored null is not replaced.
     */
    public static String getStringPreference(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public static boolean getBooleanPreference(Context context, String key, Boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * apply() writes to disk asynchronously. The in-memory value is visible to the getters at
     * once, but nothing here reports a write failure.
     */
    public static void saveIntPreference(Context context, String key, int value) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(key, value);
            edit.apply();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void saveLongPreference(Context context, String key, long value) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong(key, value);
            edit.apply();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void saveStringPreference(Context context, String key, String value) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(key, value);
            edit.apply();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void saveBooleanPreference(Context context, String key, Boolean value) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(key, value);
            edit.apply();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    // Returns the stored device id, generating and storing a new one on first use
    public static String getDeviceId(Context context) {
        // This fallback is returned only when reading or saving the preference throws.
        String deviceId = "No DeviceId";
        try {
            String storedId = AppUtils.getStringPreference(context, "device_id", "");
            if (storedId.length() == 0) {
                // A random UUID is generated once and stored. It stays the same until the
                // preferences are cleared or the app data is removed.
                storedId = UUID.randomUUID().toString();
                AppUtils.saveStringPreference(context, "device_id", storedId);
            }
            if (storedId.length() > 0) {
                deviceId = storedId;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        Logger.logError(LOG_TAG, "getUserId:" + deviceId);
        return deviceId;
    }

    public static String formatDate(long datetime, String pattern) {
        String stringValue;
        // Uses the device's default locale, so month and day names follow the user's language.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            // Only formatting is inside the try; a failure there returns "".
            stringValue = dateFormat.format(new Date(datetime));
        } catch (Exception e) {
            stringValue = "";
            Logger.logException(e);
        }
        return stringValue;
    }

    /**
     * Parses with inputPattern and re-formats with outputPattern, both in the default locale. A
     * parse failure or null input returns "".
     */
    public static String convertDateFormat(String date, String inputPattern, String outputPattern) {
        String stringValue;
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        try {
            Date parsedDate = inputFormat.parse(date);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());
            stringValue = outputFormat.format(parsedDate);
        } catch (Exception e) {
            Logger.logException(e);
            stringValue = "";
        }
        return stringValue;
    }

    public static String getContextName(Context context) {
        if (context == null)
            return "null";
        // The application context itself is reported as "unknown", not by its class name.
        if (context == context.getApplicationContext())
            return "unknown";
        return context.getClass().getSimpleName();
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is cast to int, which keeps only its low 32 bits.
            // Any lookup failure returns 0.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (Exception e) {
            Logger.logException(e);
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            // Returns "Undefined" when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.logException(e);
            return "Undefined";
        }
    }

    // Number of whole days between two yyyy-MM-dd dates
    public static int daysBetween(String startDate, String endDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Read as UTC midnights, so a daylight-saving change in between leaves whole days.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date start = dateFormat.parse(startDate);
            Date end = dateFormat.parse(endDate);
            if (start != null && end != null) {
                // 86400000 ms is one day. A difference of 259200000 ms gives 3. Integer division
                // truncates toward zero, and an end before the start gives a negative count.
                // Unparseable input returns 0.
                return (int) ((end.getTime() - start.getTime()) / 86400000L);
            }
            return 0;
        } catch (Exception e) {
            Logger.logException(e);
            return 0;
        }
    }

    /**
     * Loads a bundled font from the assets folder. Returns null on failure, so callers must handle
     * a missing typeface.
     */
    public static Typeface loadTypeface(Context context) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "shruti.ttf");
        } catch (Exception e) {
            Logger.logException(e);
        }
        return typeface;
    }

    public static File createImageFile(Context context) {
        File imageFile = null;
        try {
            // The timestamp uses the default time zone at second resolution.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String imageFileName = "IMG_" + timeStamp + "_";
            File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // createTempFile appends random characters to the prefix, so two calls in the same
            // second still get distinct files. If getExternalFilesDir returns null, Java falls
            // back to the default temporary directory.
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            Logger.logError("getOutputImageFileUri", "image_path:" + imageFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when the file could not be made.
        return imageFile;
    }

    /**
     * Parses both strings as decimal longs and returns end minus start; "100" and "250" give 150.
     * Null, empty or unparseable input gives 0, and a difference beyond the long range wraps
     * around.
     */
    public static long diffLongStrings(String start, String end) {
        long result = 0L;
        try {
            if (start != null && start.length() != 0 && end != null && end.length() != 0) {
                long startValue = Long.parseLong(start);
                long endValue = Long.parseLong(end);

                result = endValue - startValue;
            }
        } catch (Exception e) {
            Logger.logException(e);

        }
        return result;
    }
}
