/*
 * Lets the user crop an image named by the "image_uri" extra and returns the result to the caller.
 * onCreate binds the views and picks one of three loading paths. App-owned files and http(s) URLs
 * go through the shared ImageLoader into the crop view. Other local paths are first passed to the
 * media scanner, and the crop view then loads the content URI it returns. Ratio rows and rotate
 * buttons share one click listener, and the done menu item saves the crop as a PNG in internal
 * storage through a BackgroundTask, while one lazily built progress dialog covers both loading and
 * saving.
 */
package com.alnerel.tattoodesigns;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.alnerel.tattoodesigns.dialogs.AppDialogs;
import com.alnerel.tattoodesigns.drawable.ProgressDrawable;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.BackgroundTask;
import com.alnerel.tattoodesigns.util.Logger;
import com.isseiaoki.simplecropview.CropImageView;
import com.writeshayarionphoto.R;

import io.reactivex.annotations.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The caller reads the result from the intent: on success it carries "image_path" (the input
 * exactly as received) and "crop_path" (the absolute path of the saved PNG); back and the home
 * arrow give RESULT_CANCELED.
 */
public class CropActivity extends AppCompatActivity {

    /**
     * Log tag passed to Logger.logError.
     */
    private String tag = CropActivity.class.getSimpleName();
    /**
     * Rotate buttons, plus one check icon per ratio row; only the icon of the selected ratio is
     * visible.
     */
    private ImageView rotateClockwiseButton, rotateCounterClockwiseButton, cropFreeIcon, crop11Icon, crop43Icon, crop34Icon, crop169Icon, crop916Icon;
    /**
     * Clickable rows for the six crop ratios; the click listener identifies them by reference, so
     * they must be the same instances bound in onCreate.
     */
    private LinearLayout cropFreeLayout, crop11Layout, crop43Layout, crop34Layout, crop169Layout, crop916Layout;
    /**
     * Labels of the ratio rows; the selected one uses txt_crop_active and the rest use
     * txt_crop_normal.
     */
    private TextView cropFreeText, crop11Text, crop43Text, crop34Text, crop169Text, crop916Text;
    private CropImageView cropImageView;
    /**
     * Null until the first showProgress(true), then reused for the rest of the activity.
     */
    private Dialog progressDialog;
    /**
     * Path or http(s) URL from the "image_uri" extra; it decides the loading path in onCreate and
     * is returned unchanged as "image_path".
     */
    private String imageUri;
    AppDialogs toastHelper = new AppDialogs();
    /**
     * Set by initImageLoader, which must run before loadImage or saveCroppedBitmap use it.
     */
    private ImageLoader imageLoader;
    /**
     * Target of the current crop; assigned in cropAndReturn's doInBackground right before
     * saveCroppedBitmap reads it.
     */
    private File croppedFile;

    /**
     * Initialize ImageLoader
     */
    private void initImageLoader() {
        // Any exception is only logged, which leaves imageLoader null.
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Load Image
     *
     * @param file_path
     */
    private void loadImage(String file_path) {
        Logger.logError(tag, "file_path" + ":" + file_path);
        // The listener drives the progress dialog: it is shown when loading starts and hidden on
        // every outcome. Only success reaches the crop view; a failed or cancelled load leaves the
        // view empty and shows no message.
        imageLoader.loadImage(file_path, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Logger.logError(tag, "onLoadingStarted");
                showProgress(true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Logger.logError(tag, "onLoadingFailed");
                showProgress(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Logger.logError(tag, "Image Loaded");
                showProgress(false);
                // The decoded bitmap replaces whatever the crop view held, and the current crop
                // mode stays in effect.
                cropImageView.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Logger.logError(tag, "onLoadingCancelled");
                showProgress(false);
            }
        });
    }

    /**
     * Used for local paths outside the app's own storage. Asking the media scanner about the file
     * yields a content URI, which the crop view then loads itself instead of going through
     * ImageLoader.
     */
    private void scanAndLoadFile() {
        Logger.logError(tag, "file_path" + ":" + imageUri);

        try {

            // Progress is shown before the file check. If the path is not a regular file, no scan
            // is started and the failure is shown.
            showProgress(true);
            // imageUri is treated as a plain filesystem path here, not as a URI string.
            File file = new File(imageUri);
            if(file.isFile()) {
                // Null MIME types let the scanner infer the type from the file. The completion
                // callback does not run on the UI thread, so each branch below moves back with
                // runOnUiThread before it touches views or the dialog.
                MediaScannerConnection.scanFile(asActivity(), new String[]{file.toString()}, null,
                        (path, uri) -> {
                            // A null URI means the scanner produced no content entry. In that case
                            // nothing is loaded and the failure is shown.
                            if (uri == null) {
                                runOnUiThread(() -> new CropLoadCallback(CropActivity.this).onError(new FileNotFoundException(path)));
                            } else {
                                try {
                                    // startLoad gets a fresh CropLoadCallback bound to this
                                    // activity. Exceptions raised while starting the load are
                                    // caught inside the UI-thread runnable, because the runnable
                                    // runs after the surrounding try has already returned.
                                    runOnUiThread(() -> {
                                        Logger.logError(tag, "picUri" + " : " + String.valueOf(uri));
                                        try {
                                            cropImageView.startLoad(uri, new CropLoadCallback(CropActivity.this));
                                        } catch (Exception e) {
                                            Logger.logException(e);
                                        }
                                    });
                                } catch (Exception e) {
                                    Logger.logException(e);
                                    showProgress(false);
                                    toastHelper.showToast(asActivity(), getString(R.string.msg_fail_to_load_image));
                                }
                            }
                        });
            } else {
                // A missing path, a directory, or anything else that is not a regular file reaches
                // the same error callback as a scan without a URI, but directly on the calling
                // thread.
                new CropLoadCallback(this).onError(new FileNotFoundException(imageUri));
            }
        } catch (Exception e) {
            // Catches failures in starting the scan, such as a null imageUri, and leaves the
            // screen without a progress dialog.
            Logger.logException(e);
            showProgress(false);
            toastHelper.showToast(asActivity(), getString(R.string.msg_fail_to_load_image));
        }
    }

    /**
     * Runs inside cropAndReturn's doInBackground with croppedFile already set, and returns that
     * file's absolute path.
     */
    private String saveCroppedBitmap() {
        // Takes the region under the crop view's current crop frame.
        Bitmap bitmap = cropImageView.getCroppedBitmap();
        // try-with-resources closes the stream even when compress throws. PNG is lossless, so the
        // quality value 100 does not change the output.
        try (FileOutputStream out = new FileOutputStream(croppedFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String cropPath = croppedFile.getAbsolutePath();

        try {
            AppUtils.unscanMediaFile(asActivity(), croppedFile);
            Logger.logError(tag, "crop_path" + ":" + cropPath);
            // Evicting the disk and memory cache entries keyed by this path stops a later
            // ImageLoader load of the same path from serving an older cached bitmap.
            DiskCacheUtils.removeFromCache(cropPath, imageLoader.getDiskCache());
            MemoryCacheUtils.removeFromCache(cropPath, imageLoader.getMemoryCache());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cropPath;
    }

    /**
     * Show / Hide Progress Dialog
     *
     * @param show show
     */
    final void showProgress(boolean show) {
        // Repeated calls with the same value change nothing: a visible dialog is not shown again,
        // and hiding acts only on a dialog that exists. Any exception is logged and swallowed.
        try {
            if (show) {
                // The dialog is built once from the custom progress layout; later calls only show
                // or hide it.
                if (progressDialog == null) {
                    progressDialog = new Dialog(asActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    // Not cancelable, so a back press cannot dismiss it while a load or save runs;
                    // only showProgress(false) closes it.
                    progressDialog.setCancelable(false);
                    Window window = progressDialog.getWindow();
                    if (window != null) {
                        // The transparent background leaves only the custom layout drawn. The
                        // message and spinner views are looked up through the window after
                        // setContentView has inflated them.
                        window.setBackgroundDrawable(new ColorDrawable(
                                Color.TRANSPARENT));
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
     * Runs when the done menu item is tapped. It shows progress and saves the crop, then either
     * returns the result and closes, or shows a failure toast and stays open.
     */
    public void cropAndReturn() {
        try {
            new BackgroundTask<Void, String>() {

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    showProgress(true);
                }

                @Override
                public String doInBackground(Void... voids) {
                    String cropPath = null;

                    try {

                        // The name uses whole seconds since the epoch: 123456789 ms gives
                        // "cropped_123456.png". Two crops within the same second share a name, and
                        // the later one overwrites the earlier.
                        croppedFile = new File(getFilesDir(), "cropped_" + System.currentTimeMillis() / 1000 + ".png");

                        // A throw here keeps cropPath null, and onPostExecute treats that as a
                        // failure.
                        cropPath = saveCroppedBitmap();

                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                    return cropPath;
                }

                @Override
                public void onPostExecute(@Nullable String cropPath) {
                    super.onPostExecute(cropPath);
                    showProgress(false);

                    // Both null (the save threw) and an empty path count as failure.
                    if (cropPath != null && cropPath.length() != 0) {
                        Intent intent = new Intent();
                        // The original input is returned next to the new file's path.
                        intent.putExtra("image_path", imageUri);
                        intent.putExtra("crop_path", cropPath);
                        // setResult must come before finish so the caller receives RESULT_OK with
                        // this intent.
                        asActivity().setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(asActivity(), R.string.msg_failed_to_save_image, Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Handles crop ratio selection and rotation clicks.
     */
    View.OnClickListener cropModeListener = new View.OnClickListener() {

        // One listener serves the six ratio rows and the two rotate buttons. It compares v by
        // reference against the bound fields, so clicks from any other view are ignored.
        @Override
        public void onClick(View v) {
            // Each ratio branch repeats the same three steps: it colors its own label active and
            // the other five normal, shows only its own icon, and switches the crop view's mode.
            // Adding a ratio needs a new branch and a matching line in every other branch.
            if (v == cropFreeLayout) {
                try {
                    cropFreeText.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_active));
                    crop11Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop43Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop34Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop169Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop916Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));

                    cropFreeIcon.setVisibility(View.VISIBLE);
                    crop11Icon.setVisibility(View.INVISIBLE);
                    crop43Icon.setVisibility(View.INVISIBLE);
                    crop34Icon.setVisibility(View.INVISIBLE);
                    crop169Icon.setVisibility(View.INVISIBLE);
                    crop916Icon.setVisibility(View.INVISIBLE);
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else if (v == crop11Layout) {
                try {
                    cropFreeText.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop11Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_active));
                    crop43Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop34Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop169Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop916Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));

                    cropFreeIcon.setVisibility(View.INVISIBLE);
                    crop11Icon.setVisibility(View.VISIBLE);
                    crop43Icon.setVisibility(View.INVISIBLE);
                    crop34Icon.setVisibility(View.INVISIBLE);
                    crop169Icon.setVisibility(View.INVISIBLE);
                    crop916Icon.setVisibility(View.INVISIBLE);
                    // The 1:1 row maps to SQUARE.
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else if (v == crop43Layout) {
                try {
                    cropFreeText.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop11Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop43Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_active));
                    crop34Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop169Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop916Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));

                    cropFreeIcon.setVisibility(View.INVISIBLE);
                    crop11Icon.setVisibility(View.INVISIBLE);
                    crop43Icon.setVisibility(View.VISIBLE);
                    crop34Icon.setVisibility(View.INVISIBLE);
                    crop169Icon.setVisibility(View.INVISIBLE);
                    crop916Icon.setVisibility(View.INVISIBLE);
                    // The remaining rows map in order: 4:3 to RATIO_4_3, 3:4 to RATIO_3_4, 16:9 to
                    // RATIO_16_9 and 9:16 to RATIO_9_16.
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else if (v == crop34Layout) {
                try {
                    cropFreeText.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop11Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop43Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop34Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_active));
                    crop169Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop916Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));

                    cropFreeIcon.setVisibility(View.INVISIBLE);
                    crop11Icon.setVisibility(View.INVISIBLE);
                    crop43Icon.setVisibility(View.INVISIBLE);
                    crop34Icon.setVisibility(View.VISIBLE);
                    crop169Icon.setVisibility(View.INVISIBLE);
                    crop916Icon.setVisibility(View.INVISIBLE);
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else if (v == crop169Layout) {
                try {
                    cropFreeText.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop11Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop43Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop34Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop169Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_active));
                    crop916Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));

                    cropFreeIcon.setVisibility(View.INVISIBLE);
                    crop11Icon.setVisibility(View.INVISIBLE);
                    crop43Icon.setVisibility(View.INVISIBLE);
                    crop34Icon.setVisibility(View.INVISIBLE);
                    crop169Icon.setVisibility(View.VISIBLE);
                    crop916Icon.setVisibility(View.INVISIBLE);
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else if (v == crop916Layout) {
                try {
                    cropFreeText.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop11Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop43Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop34Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop169Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_normal));
                    crop916Text.setTextColor(ContextCompat.getColor(asActivity(), R.color.txt_crop_active));

                    cropFreeIcon.setVisibility(View.INVISIBLE);
                    crop11Icon.setVisibility(View.INVISIBLE);
                    crop43Icon.setVisibility(View.INVISIBLE);
                    crop34Icon.setVisibility(View.INVISIBLE);
                    crop169Icon.setVisibility(View.INVISIBLE);
                    crop916Icon.setVisibility(View.VISIBLE);
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else if (v == rotateClockwiseButton) {
                try {
                    // Rotation is done by the crop view on the loaded image; the selected ratio
                    // and its highlight stay as they were.
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else if (v == rotateCounterClockwiseButton) {
                try {
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled before the default back handling finishes the activity;
        // the home arrow also comes through here.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_cropview);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_crop_photo);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // A missing intent, missing extras or a missing "image_uri" key each finish the activity
        // at once, without binding views or loading anything.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {

                if (getIntent().getExtras().containsKey("image_uri")) {
                    imageUri = getIntent().getExtras().getString("image_uri");

                    // Runs before any load, so loadImage has an ImageLoader to use.
                    initImageLoader();

                    rotateClockwiseButton = (ImageView) findViewById(R.id.img_rotate_clockwise);
                    rotateClockwiseButton.setOnClickListener(cropModeListener);
                    rotateCounterClockwiseButton = (ImageView) findViewById(R.id.img_rotate_counter_clockwise);
                    rotateCounterClockwiseButton.setOnClickListener(cropModeListener);

                    cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
                    // Starts in FREE mode, with handles always visible and guide lines shown only
                    // while touching. No row highlight is set here.
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
                    cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);

                    cropFreeLayout = (LinearLayout) findViewById(R.id.lay_crop_free);
                    crop11Layout = (LinearLayout) findViewById(R.id.lay_crop_11);
                    crop43Layout = (LinearLayout) findViewById(R.id.lay_crop_4_3);
                    crop34Layout = (LinearLayout) findViewById(R.id.lay_crop_3_4);
                    crop169Layout = (LinearLayout) findViewById(R.id.lay_crop_16_9);
                    crop916Layout = (LinearLayout) findViewById(R.id.lay_crop_9_16);

                    cropFreeText = (TextView) findViewById(R.id.txt_crop_free);
                    crop11Text = (TextView) findViewById(R.id.txt_crop_11);
                    crop43Text = (TextView) findViewById(R.id.txt_crop_4_3);
                    crop34Text = (TextView) findViewById(R.id.txt_crop_3_4);
                    crop169Text = (TextView) findViewById(R.id.txt_crop_16_9);
                    crop916Text = (TextView) findViewById(R.id.txt_crop_9_16);
                    cropFreeIcon = (ImageView) findViewById(R.id.img_crop_free);
                    crop11Icon = (ImageView) findViewById(R.id.img_crop_11);
                    crop43Icon = (ImageView) findViewById(R.id.img_crop_4_3);
                    crop34Icon = (ImageView) findViewById(R.id.img_crop_3_4);
                    crop169Icon = (ImageView) findViewById(R.id.img_crop_16_9);
                    crop916Icon = (ImageView) findViewById(R.id.img_crop_9_16);

                    cropFreeLayout.setOnClickListener(cropModeListener);
                    crop11Layout.setOnClickListener(cropModeListener);
                    crop43Layout.setOnClickListener(cropModeListener);
                    crop34Layout.setOnClickListener(cropModeListener);
                    crop169Layout.setOnClickListener(cropModeListener);
                    crop916Layout.setOnClickListener(cropModeListener);

                    try {
                        // Routing is done on the string alone. A path containing the package name
                        // counts as app-owned and loads through ImageLoader, and an http(s) URL
                        // loads through ImageLoader as given. Anything else goes through the media
                        // scanner. An app-owned path that does not exist loads nothing and shows
                        // no message.
                        if (imageUri.contains(this.getPackageName())) {
                            File file = new File(imageUri);
                            if(file.exists()) {
                                // The absolute path is given a file URI prefix, the form
                                // ImageLoader takes for local files.
                                loadImage("file:///" + file.getAbsolutePath());
                            }
                        }
                        else if(imageUri.startsWith("https://") || imageUri.startsWith("http://")) {
                            loadImage(imageUri);
                        }
                        else {
                            // Any exception during routing, such as from an "image_uri" extra that
                            // is present but null, is only logged.
                            scanAndLoadFile();
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else finish();

            } else finish();
        } else finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the done item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_cropview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow reuses the back path, so it also returns RESULT_CANCELED. No return
        // follows, so the checks below still run.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        // Done starts the save, and returning true marks the click as handled.
        if (item.getItemId() == R.id.img_crop_done) {
            cropAndReturn();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives anonymous classes the activity as a Context, since this inside them refers to the
     * inner object.
     */
    public AppCompatActivity asActivity() {
        return this;
    }
}
