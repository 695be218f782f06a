/*
 * Shows one image from the file path given under the image_uri extra and lets the user share it,
 * hand it to another app through a "Set as" choice, or delete it. onCreate reads the path, wires
 * each button row to shareImage or confirmDelete, and starts loadImage, whose listener drives
 * showProgress and passes the bitmap to setImage. shareImage checks the network, gets a URI
 * through the media scanner, then builds the intent on the UI thread. The caller tells outcomes
 * apart by result: RESULT_OK with is_delete after a delete, RESULT_OK with no data from the done
 * item, RESULT_CANCELED with image_uri on back.
 */
package com.alnerel.tattoodesigns;

import android.annotation.SuppressLint;
import com.alnerel.tattoodesigns.materialdialog.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alnerel.tattoodesigns.dialogs.AppDialogs;
import com.alnerel.tattoodesigns.touch.ZoomTouchListener;
import com.alnerel.tattoodesigns.drawable.ProgressDrawable;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Constants;
import com.alnerel.tattoodesigns.util.Logger;
import com.alnerel.tattoodesigns.util.ShareHelper;
import com.writeshayarionphoto.R;

import java.io.File;

public class ShareActivity extends LocalBaseActivity {

    /**
     * The Tag.
     */
    private String tag = ShareActivity.class.getSimpleName();

    /**
     * Absolute file path from the image_uri extra, set once in onCreate; every button row passes
     * it on, and onBackPressed returns it to the caller.
     */
    private String imagePath;
    /**
     * Built by showProgress the first time loading starts and reused after that; it stays null
     * until then.
     */
    private Dialog progressDialog;
    private AppDialogs helper = new AppDialogs();

    ImageView shareImageView;

    /**
     * Shared loader from initImageLoader. onCreate fetches it before calling loadImage, and
     * confirmDelete later uses its disk and memory caches.
     */
    ImageLoader imageLoader;

    /**
     * LoadImage
     */
    private void loadImage(String file_path) {
        // The image is loaded without a target view, so nothing appears until onLoadingComplete
        // passes the bitmap to setImage.
        Logger.logError(tag, "file_path:" + file_path);
        // Each callback override here hides or shows the progress dialog. Only onLoadingComplete receives a
        // bitmap, and only onLoadingFailed tells the user about a failure.
        imageLoader.loadImage(file_path, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Logger.logError(tag, "onLoadingStarted");
                showProgress(true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Logger.logError(tag, "Image Loaded");
                showProgress(false);
                setImage(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Logger.logError(tag, "onLoadingFailed");
                showProgress(false);
                helper.showToast(initCacheManagerContext(), getString(R.string.msg_fail_to_load_image));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Logger.logError(tag, "onLoadingCancelled");
                showProgress(false);
            }

        });
    }

    /**
     * Initialize image loader
     */
    private void initImageLoader() {
        try {
            // getInstance returns the process-wide singleton; if it throws, the error is logged
            // and imageLoader stays null.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * With isShow true, the dialog is built only once and shown only if it is not already visible,
     * so repeated starts don't stack dialogs. With false, the dialog is closed if one exists. Any
     * exception is logged rather than thrown.
     */
    private void showProgress(boolean isShow) {
        try {
            if (isShow) {
                if (progressDialog == null) {
                    progressDialog = new Dialog(initCacheManagerContext());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    // Not cancelable, so back or an outside tap can't dismiss it while loading;
                    // only showProgress(false) closes it.
                    progressDialog.setCancelable(false);
                    Window window = progressDialog.getWindow();
                    // If getWindow returns null, the dialog still shows, but its message and
                    // spinner drawable are not customised.
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView messageView = window.findViewById(R.id.txt_message);
                        messageView.setText(getString(R.string.loading));
                        ProgressBar progressBar = window.findViewById(R.id.custom_progress);
                        progressBar.setIndeterminateDrawable(new ProgressDrawable());
                    }
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog.hide();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * set Image
     *
     * @param bitmap to set Image
     */
    private void setImage(Bitmap bitmap) {
        // A null bitmap leaves the view showing whatever it had before.
        if (bitmap != null) {
            shareImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Confirm Delete
     *
     * @param image_path path of the image to delete
     */
    public void confirmDelete(String image_path) {
        // Only the positive button changes anything; cancel or dismissing the dialog leaves the
        // file and the activity as they were.
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(initCacheManagerContext());
            builder.title(R.string.title_image_delete);
            builder.titleColor(ContextCompat.getColor(initCacheManagerContext(), R.color.colorAccent));
            builder.content(R.string.msg_image_delete);
            builder.cancelable(true);
            builder.positiveText(R.string.btn_del);
            builder.positiveColor(ContextCompat.getColor(initCacheManagerContext(), R.color.bg_theme_system));

            builder.negativeText(R.string.btn_cancel);
            builder.negativeColor(ContextCompat.getColor(initCacheManagerContext(), R.color.txt_light_gray));
            builder.onPositive((dialog, which) -> {
                try {
                    dialog.dismiss();

                    // If the file no longer exists, nothing is removed and the activity stays open
                    // with the dialog closed.
                    if (AppUtils.fileExists(image_path)) {
                        File imageFile = new File(image_path);
                        AppUtils.removeFromDownloads(initCacheManagerContext(), imageFile);
                        try {
                            // Cached copies are dropped by absolute path. An error here is only
                            // printed, so the result and finish below still run.
                            DiskCacheUtils.removeFromCache(imageFile.getAbsolutePath(), imageLoader.getDiskCache());
                            MemoryCacheUtils.removeFromCache(imageFile.getAbsolutePath(), imageLoader.getMemoryCache());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent();
                        // The caller reads is_delete to tell a delete apart from the done action,
                        // which also returns RESULT_OK but with no data.
                        intent.putExtra("is_delete", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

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

            MaterialDialog dialog = builder.build();
            dialog.show();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * finishWithResult
     */
    public void finishWithResult() {
        // Returns RESULT_OK without data and closes; the work is handed to runAction instead of
        // running inline.
        runAction(() -> {
            setResult(Activity.RESULT_OK);
            finish();
        }, 2);
    }

    /**
     * shareImage
     */
    public void shareImage(String path, String packageName) {
        // With no network, no action is attempted, the "Set as" flow included; a settings dialog
        // is shown and the method returns.
        if (!AppUtils.isNetworkAvailable(initCacheManagerContext())) {
            helper.showSettingsDialog(initCacheManagerContext(), getString(R.string.title_connection),
                    getString(R.string.msg_connection_not_available), false);
            return;
        }

        runAction(() -> {

            File file = new File(path);
            // A path that is not an existing regular file turns the whole action into a no-op.
            if (file.isFile()) {
                // The MIME type comes from the text after the last dot. For example,
                // /sdcard/Pics/rose.png gives .png, which becomes image/png.
                String extension = path.substring(path.lastIndexOf("."));
                String mimeType = "image/" + extension.replace(".", "");
                Logger.logError(tag, "mediaPath mineType : " + mimeType);

                // The scanner adds the file to the media store and reports back a content URI. Its
                // callback is not assured to arrive on the main thread, hence the runOnUiThread
                // below.
                MediaScannerConnection.scanFile(initCacheManagerContext(), new String[]{file.toString()}, new String[]{mimeType}, (picPath, picUri) -> {
                    if (picUri == null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            picUri = FileProvider.getUriForFile(initCacheManagerContext(), getPackageName() + ".provider", file);
                        } else {
                            picUri = Uri.fromFile(file);
                        }
                    }

                    // Copied into a new local because picUri is reassigned above, and the lambda
                    // needs an effectively final variable.
                    Uri finalPicUri = picUri;
                    initCacheManagerContext().runOnUiThread(() -> {

                        Logger.logError(tag, "picUri : " + finalPicUri);
                        Logger.logError(tag, "picPath : " + picPath);
                        // The extension is taken again from the path the scanner reports, so the
                        // type sent matches the scanned file.
                        String picExtension = picPath.substring(picPath.lastIndexOf("."));
                        String imgExtension = picExtension.replace(".", "");
                        Logger.logError(tag, "picUri extension : " + imgExtension);

                        // set_wallpaper is a marker, not a package name. It selects
                        // ACTION_ATTACH_DATA, which offers apps that can take the image in a "Set
                        // as" chooser.
                        if (packageName != null && packageName.length() != 0 && packageName.equalsIgnoreCase("set_wallpaper")) {

                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setDataAndType(finalPicUri, "image/" + imgExtension);
                            intent.putExtra("mimeType", "image/" + imgExtension);
                            Intent shareIntent = Intent.createChooser(intent, "Set as:");
                            // The chooser is only started when at least one activity takes the
                            // intent it offers. Otherwise a toast is shown.
                            int size = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();

                            if (size > 0) {
                                startActivityForResult(shareIntent, Constants.CODE_FIRST);
                            } else {
                                helper.showToast(initCacheManagerContext(), getString(R.string.no_app_found));
                            }
                        } else {
                            try {

                                // The caption is copied for every target except WhatsApp
                                if (packageName != null && !packageName.equalsIgnoreCase("com.whatsapp")) {
                                    // An empty package, sent by the more button, also passes the
                                    // check above, so the caption is copied there too; it is the
                                    // same text sent as EXTRA_TEXT below.
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(getString(R.string.app_name), ShareHelper.getShareText(initCacheManagerContext()));
                                    clipboard.setPrimaryClip(clip);

                                    helper.showToast(initCacheManagerContext(), getString(R.string.msg_caption_copied));
                                }
                            } catch (Exception e) {
                                Logger.logException(e);
                            }

                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            // EXTRA_STREAM carries the image, and the read-grant flag lets the
                            // receiving app open a FileProvider URI.
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, finalPicUri);
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, ShareHelper.getShareText(initCacheManagerContext()));
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            sharingIntent.setType("image/" + imgExtension);
                            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            // An empty package leaves the intent open to every app. A named
                            // package restricts it, so the query below finds nothing when that app
                            // is not installed.
                            if (packageName != null && packageName.length() != 0)
                                sharingIntent.setPackage(packageName);

                            Intent shareIntent = Intent.createChooser(sharingIntent, "Share as:");
                            // Activities are counted for the target intent rather than the
                            // chooser, because a chooser intent always resolves to the system
                            // picker.
                            int size = getPackageManager().queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY).size();
                            if (size > 0) {
                                startActivityForResult(shareIntent, Constants.CODE_FIRST);
                            } else {

                                // Fallback when no app accepts the share: apps that can view the
                                // image are offered instead. If none exist either, the tap does
                                // nothing.
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                intent.setDataAndType(finalPicUri, "image/" + imgExtension);

                                shareIntent = Intent.createChooser(intent, "Share as:");
                                size = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
                                if (size > 0) {
                                    startActivityForResult(shareIntent, Constants.CODE_FIRST);
                                }
                            }
                        }
                    });
                });

            }
        }, 0);
    }


    @Override
    public void onBackPressed() {
        // Back returns RESULT_CANCELED with the unchanged path under image_uri, the same key the
        // caller sent in.
        Intent intent = new Intent();
        intent.putExtra("image_uri", imagePath);
        setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_share);
        setupToolbar(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_share_photo);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Without an image_uri extra there is nothing to show, so the activity finishes at once.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("image_uri")) {

            imagePath = getIntent().getExtras().getString("image_uri");
            Logger.logError(tag, "file_path:" + imagePath);

            // The loader must be fetched before loadImage below, which calls it.
            initImageLoader();
            shareImageView = findViewById(R.id.shareImageView);
            shareImageView.setOnTouchListener(new ZoomTouchListener(initCacheManagerContext()));


            // Each row calls shareImage with a second argument: set_wallpaper selects the attach
            // flow, two rows name specific app packages, and the empty string lets any app take
            // the share.
            LinearLayout lysharesetas = findViewById(R.id.lysharesetas);
            lysharesetas.setOnClickListener(view -> {
                shareImage(imagePath, "set_wallpaper");
            });

            LinearLayout lysharewhatsapp = findViewById(R.id.lysharewhatsapp);
            lysharewhatsapp.setOnClickListener(view -> {
                shareImage(imagePath, "com.whatsapp");
            });

            LinearLayout lyshareinsta = findViewById(R.id.lyshareinsta);
            lyshareinsta.setOnClickListener(view -> {
                shareImage(imagePath, "com.instagram.android");
            });


            LinearLayout lysharemore = findViewById(R.id.lysharemore);
            lysharemore.setOnClickListener(view -> {
                shareImage(imagePath, "");
            });

            LinearLayout lysharedelete = findViewById(R.id.lysharedelete);
            lysharedelete.setOnClickListener(view -> {
                confirmDelete(imagePath);
            });


            // The loader expects a URI, so the path gets a file scheme prefix.
            loadImage("file:///" + imagePath);

            finishSetup();
            setReady(true);


        } else {
            finish();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shareimage, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed so it returns the same cancelled result; the done check
        // below doesn't match, and the event falls through to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        if (item.getItemId() == R.id.img_share_done) {
            finishWithResult();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
