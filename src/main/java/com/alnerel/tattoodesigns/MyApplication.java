/*
 * Holds app-wide state and one-time setup. At process start it configures StrictMode, runs SDK
 * setup, stores a user-agent string, sets up Universal Image Loader with memory and disk caches,
 * and turns the ad flags off. The image and shayari lists live here, so screens share them through
 * the getters and replace their contents through the setters. Two gallery helpers hand a file to
 * the media scanner: one only logs the result, the other also deletes the resulting media store
 * entry and broadcasts the change.
 */
package com.alnerel.tattoodesigns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;

import com.android.objects.ImageData;
import com.android.objects.ShayariData;
import com.alnerel.tattoodesigns.ads.AdsConfig;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alnerel.tattoodesigns.base.AppBootstrap;
import com.alnerel.tattoodesigns.base.BaseApplication;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.alnerel.tattoodesigns.sdk.SdkInitializer;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Logger;
import com.facebook.ads.AdSettings;
import com.facebook.ads.BuildConfig;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends BaseApplication {

    private String tag = MyApplication.class.getSimpleName();

    /**
     * Shared lists that are never reassigned. The setters replace their contents in place, so a
     * reference taken from a getter stays current.
     */
    private ArrayList<ImageData> images = new ArrayList<>();
    private ArrayList<ShayariData> shayaris = new ArrayList<>();

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super, so the base context is already attached when the bootstrap code
        // receives the application.
        AppBootstrap.install(this);
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller are seen by every other user
     * of it.
     */
    public ArrayList<ImageData> getImages() {
        return images;
    }

    public ArrayList<ShayariData> getShayaris() {
        return shayaris;
    }

    public void initImageLoader() {
        try {
            // The cache sits in a hidden .cache folder under the app's own external Pictures
            // directory. A failed mkdirs is only logged, and setup goes on.
            final File cacheDir = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), ".cache");
            if (!cacheDir.exists()) {
                Logger.logError("cacheDir", "success::" + cacheDir.mkdirs() + ">>" + cacheDir.getAbsolutePath() + "<< is success");
            }

            // Defaults for every display call: cache in memory and on disk, honour EXIF
            // orientation, decode at 4 bytes per pixel (ARGB_8888) and scale to exactly the target
            // size.
            final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                                                          .cacheInMemory(true)
                                                          .cacheOnDisk(true)
                                                          .considerExifParams(true)
                                                          .bitmapConfig(Bitmap.Config.ARGB_8888)
                                                          .imageScaleType(ImageScaleType.EXACTLY)
                                                          .build();

            // Uses three loader threads and a memory cache capped at 2 * 1024 * 1024 = 2,097,152
            // bytes that evicts the least recently used bitmaps. The disk cache in cacheDir has no
            // size limit.
            final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                                                     .threadPoolSize(3)
                                                     .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                                                     .diskCache(new UnlimitedDiskCache(cacheDir))
                                                     .defaultDisplayImageOptions(defaultOptions)
                                                     .build();

            ImageLoader.getInstance().init(config);

            // These flags are set inside the same try as init. If building or initializing the
            // loader throws, they are left as they were.
            AdsConfig.setAdsEnabled(false);
            AdsConfig.setInterstitialEnabled(false);

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void refreshGallery(File file) {
        try {
            // A null mime-type array lets the scanner infer the type from the file extension. The
            // callback runs when the scan ends, with a null uri if the file was not added.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, (path, uri) -> {
                Logger.logError(tag, "Gallery Refreshed Successfully");
                try {
                    if (uri != null) {
                        Logger.logError(tag, "Gallery Refreshed uri:" + uri);
                    }
                    if (path != null) {
                        Logger.logError(tag, "Gallery Refreshed path:" + path);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    // Scans the file, removes its media store entry and notifies the gallery of the change.
    public void refreshGalleryAndDelete(File file) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, (path, uri) -> {
                Logger.logError(tag, "Gallery Refreshed Successfully");
                try {
                    if (path != null) {
                        Logger.logError(tag, "Gallery Refreshed path:" + path);
                    }
                    // Without a uri the scan did not add the file, so there is nothing to delete
                    // or announce.
                    if (uri == null) {
                        return;
                    }
                    Logger.logError(tag, "Gallery Refreshed uri:" + uri);

                    try {
                        // A failed delete returns before any broadcast, so the gallery is only
                        // told about a removal that went through.
                        getApplicationContext().getContentResolver().delete(uri, null, null);
                    } catch (Exception e) {
                        Logger.logException(e);
                        return;
                    }

                    // KITKAT is API 19. From there on, the scan-file broadcast is sent for the
                    // deleted uri; older systems get a media-mounted broadcast carrying the same
                    // uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            getApplicationContext().sendBroadcast(mediaScanIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * A null argument empties the list. The argument must not be the list from getImages, because
     * clear runs before addAll and would leave nothing to copy.
     */
    public void setImages(ArrayList<ImageData> newImages) {
        if (newImages != null) {
            images.clear();
            images.addAll(newImages);
        } else {
            images.clear();
        }
    }

    public void setShayaris(ArrayList<ShayariData> newShayaris) {
        try {
            if (newShayaris != null) {
                shayaris.clear();
                shayaris.addAll(newShayaris);
            } else {
                shayaris.clear();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override public void onCreate() {
        super.onCreate();

        // Starts with a VM policy that detects nothing. In debug builds it is replaced below by
        // one that detects all checks and logs them.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        SdkInitializer.init(getApplicationContext());

        try {
            // With version code 12 and name 1.2 the suffix is (12;1.2). It is appended to the
            // system http.agent value with no space and stored under USER_AGENT. If the property
            // is unset, Java string concatenation yields null(12;1.2).
            final String version = "(" + AppUtils.getVersionCode(getApplicationContext()) + ";" + AppUtils.getVersionName(getApplicationContext()) + ")";
            String agent = System.getProperty("http.agent") + version;
            AppUtils.saveStringPreference(getApplicationContext(), "USER_AGENT", agent);
        } catch (Exception e) {
            Logger.logException(e);
        }

        initImageLoader();
        ActivityHelper.init(this);

        AdSettings.clearTestDevices();

        if (BuildConfig.DEBUG) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
        }
    }
}
