/*
 * Shows one image from a shared list full screen and lets the user step through the list, download
 * it, delete the saved copy, or share it. onCreate reads the bundle arguments, and onCreateView
 * copies the application's image list and shows the entry at imagePosition. A list entry in range
 * replaces any image parsed from the arguments. Share and download clicks go through
 * handleImageAction: a photo already on storage is passed straight to IdeasActivity.shareImage. A
 * missing photo is loaded by the image loader, saved in the background by saveBitmapAsync, then
 * handled by onImageSaved, which shares it or shows a toast.
 */
package com.alnerel.tattoodesigns.ideas;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.objects.ImageData;
import com.android.objects.ImageDataQueue;
import com.alnerel.tattoodesigns.IdeasActivity;
import com.alnerel.tattoodesigns.MyApplication;
import com.alnerel.tattoodesigns.dialogs.AppDialogs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.alnerel.tattoodesigns.drawable.ProgressDrawable;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.BackgroundTask;
import com.alnerel.tattoodesigns.util.Logger;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.alnerel.tattoodesigns.api.ApiHelper;
import com.alnerel.tattoodesigns.json.JsonParser;
import com.alnerel.tattoodesigns.touch.ZoomTouchListener;
import com.writeshayarionphoto.R;

import io.reactivex.annotations.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class IdeasDetailFragment extends Fragment {

    private String TAG = IdeasDetailFragment.class.getSimpleName();

    private ImageLoader imageLoader;
    private ImageView fullPhotoView;
    private ImageView downloadButton;
    private ImageData currentImage;

    private ProgressBar progressBar;
    private Dialog progressDialog;
    private int imagePosition;
    private AlertDialog deleteDialog;
    private AppDialogs alertHelper = new AppDialogs();
    private boolean fromNotification = false;
    /**
     * Local copy of the application's image list, filled by loadImageList; imagePosition indexes
     * into it, and currentImage normally points at the entry at that index.
     */
    private ArrayList<ImageData> imageList = new ArrayList<ImageData>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The image can arrive as a JSON string under "image_data"; it is parsed into currentImage
        // here, but updateCurrentImage later overrides it whenever imagePosition falls inside the
        // loaded list.
        if (getArguments() != null && getArguments().containsKey("image_data")) {
            String image_data = getArguments().getString("image_data");
            currentImage = new ImageData();
            JsonParser gson_parser = new JsonParser();
            currentImage = gson_parser.fromJson(image_data, ImageData.class);
            if (Objects.requireNonNull(getActivity()) instanceof IdeasActivity) {
                ((IdeasActivity) Objects.requireNonNull(getActivity())).logEvent("notify_open", "Image Details");
            }
        }
        if (getArguments() != null && getArguments().containsKey("image_position")) {
            imagePosition = getArguments().getInt("image_position", 0);
            Logger.logError(TAG, "image_position::" + imagePosition);
        }


        // Only the presence of the "notify_open" key matters; its value is only logged, and the
        // flag later hides the edit and arrow controls.
        if (getArguments() != null && getArguments().containsKey("notify_open")) {
            String notifyBy = getArguments().getString("notify_open");
            Logger.logError(TAG, "notify_open::" + notifyBy);
            fromNotification = true;
        }

        Logger.logError(TAG, "is_from_notification::" + fromNotification);

        // The preference acts as a once-only latch: the screen_view event is logged the first time
        // this screen is created on the device, then never again while the flag stays true.
        if (!AppUtils.getBooleanPreference(Objects.requireNonNull(getActivity()), "mobile_level_achieved", false)) {
            AppUtils.saveBooleanPreference(getActivity(), "mobile_level_achieved", true);
            if (Objects.requireNonNull(getActivity()) instanceof IdeasActivity) {
                ((IdeasActivity) Objects.requireNonNull(getActivity())).logEvent("screen_view", "Image Details");
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ideas_detail, container, false);
        // The loader must be fetched before updateCurrentImage at the end of this method, since
        // loadFullImage calls it directly.
        initImageLoader();

        fullPhotoView = rootView.findViewById(R.id.imgFullPhoto);
        fullPhotoView.setOnTouchListener(new ZoomTouchListener(Objects.requireNonNull(getActivity())));

        progressBar = rootView.findViewById(R.id.progressBarView);
        progressBar.setVisibility(View.GONE);


        downloadButton = rootView.findViewById(R.id.img_download);
        downloadButton.setOnClickListener(clickListener);

        ImageView shareWhatApp = rootView.findViewById(R.id.img_share_what_app);
        shareWhatApp.setOnClickListener(clickListener);

        ImageView shareInstagram = rootView.findViewById(R.id.img_share_instagram);
        shareInstagram.setOnClickListener(clickListener);

        ImageView editImage = rootView.findViewById(R.id.img_edit_image);
        editImage.setOnClickListener(clickListener);

        ImageView setImageAs = rootView.findViewById(R.id.img_set_image_as);
        setImageAs.setOnClickListener(clickListener);

        ImageView rightArrow = rootView.findViewById(R.id.img_right_arrow);
        rightArrow.setOnClickListener(clickListener);

        ImageView leftArrow = rootView.findViewById(R.id.img_left_arrow);
        leftArrow.setOnClickListener(clickListener);

        // Hiding needs a null check on currentImage as well, so a notification launch without
        // parsed image data still gets the full set of controls.
        if (currentImage != null && fromNotification) {

            editImage.setVisibility(View.GONE);
            View separator_edit_image = rootView.findViewById(R.id.sep_edit_image);
            separator_edit_image.setVisibility(View.GONE);
            View frm_edit_image = rootView.findViewById(R.id.frm_edit_image);
            frm_edit_image.setVisibility(View.GONE);

            rightArrow.setVisibility(View.GONE);
            View separator_right_arrow = rootView.findViewById(R.id.sep_right_arrow);
            separator_right_arrow.setVisibility(View.GONE);
            View frm_right_arrow = rootView.findViewById(R.id.frm_right_arrow);
            frm_right_arrow.setVisibility(View.GONE);

            leftArrow.setVisibility(View.GONE);
            View separator_left_arrow = rootView.findViewById(R.id.sep_left_arrow);
            separator_left_arrow.setVisibility(View.GONE);
            View frm_left_arrow = rootView.findViewById(R.id.frm_left_arrow);
            frm_left_arrow.setVisibility(View.GONE);

        } else {
            editImage.setVisibility(View.VISIBLE);
            View separator_edit_image = rootView.findViewById(R.id.sep_edit_image);
            separator_edit_image.setVisibility(View.VISIBLE);
            View frm_edit_image = rootView.findViewById(R.id.frm_edit_image);
            frm_edit_image.setVisibility(View.VISIBLE);

            rightArrow.setVisibility(View.VISIBLE);
            View separator_right_arrow = rootView.findViewById(R.id.sep_right_arrow);
            separator_right_arrow.setVisibility(View.VISIBLE);
            View frm_right_arrow = rootView.findViewById(R.id.frm_right_arrow);
            frm_right_arrow.setVisibility(View.VISIBLE);

            leftArrow.setVisibility(View.VISIBLE);
            View separator_left_arrow = rootView.findViewById(R.id.sep_left_arrow);
            separator_left_arrow.setVisibility(View.VISIBLE);
            View frm_left_arrow = rootView.findViewById(R.id.frm_left_arrow);
            frm_left_arrow.setVisibility(View.VISIBLE);
        }


        // The list must be loaded before updateCurrentImage, otherwise the index check there sees
        // an empty list and the argument image, or nothing, is shown.
        loadImageList(Objects.requireNonNull(getActivity()));
        updateCurrentImage();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        try {
            // The dialog is torn down before the view goes, so a delete confirmation cannot
            // outlive the screen it acts on.
            dismissDeleteDialog();
            clearFullPhoto();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    private void clearFullPhoto() {
        try {
            fullPhotoView.invalidate();
            fullPhotoView.setImageResource(0);
            fullPhotoView.setTag(null);
            // Cancelling the pending display task stops a load that is still in flight from later
            // writing into a view that is being destroyed.
            imageLoader.cancelDisplayTask(fullPhotoView);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every button acts on currentImage, so all clicks are ignored until an image is
            // known.
            if (currentImage == null) return;

            switch (v.getId()) {
                // The left arrow moves to the next higher index and stops at the last entry; for a
                // list of 5, position 4 stays at 4.
                case R.id.img_left_arrow:
                    if (imageList.size() == 0) return;
                    if (imagePosition < imageList.size() - 1) {
                        imagePosition++;
                        updateCurrentImage();
                    }
                    break;

                // The right arrow moves to the next lower index and stops at 0, so position 0
                // stays at 0.
                case R.id.img_right_arrow:
                    if (imagePosition > 0) {
                        imagePosition--;
                        updateCurrentImage();
                    }
                    break;

                case R.id.img_share_what_app:
                    handleImageAction(currentImage, 3);
                    break;

                case R.id.img_share_instagram:
                    handleImageAction(currentImage, 4);
                    break;

                case R.id.img_edit_image:
                    // The URL only goes back when the host activity is an IdeasActivity; under any
                    // other host the edit click does nothing.
                    if (getActivity() instanceof IdeasActivity) {
                        IdeasActivity activity = (IdeasActivity) getActivity();
                        if (activity != null) {
                            // The edit action passes getImageUrl, the same URL that is displayed.
                            String image_path = ApiHelper.getImageUrl(currentImage);
                            activity.returnImagePath(image_path);
                        }
                    }

                    break;

                case R.id.img_set_image_as:
                    handleImageAction(currentImage, 1);
                    break;

                // The same button toggles between download and delete, matching the icon chosen by
                // updateDownloadIcon.
                case R.id.img_download:
                    if (AppUtils.isPhotoExistInSdCard(Objects.requireNonNull(getActivity()), currentImage)) {
                        confirmDeleteImage(currentImage);
                    } else {
                        handleImageAction(currentImage, 0);
                    }

                    break;
            }
        }
    };

    /**
     * Builds a fresh confirmation dialog each time and keeps it in deleteDialog so
     * dismissDeleteDialog and onDestroyView can close it.
     */
    private void confirmDeleteImage(ImageData photo) {

        try {

            dismissDeleteDialog();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
            alertDialog.setTitle(R.string.title_image_delete);
            alertDialog.setMessage(R.string.msg_image_delete);
            alertDialog.setCancelable(true);

            alertDialog.setPositiveButton(R.string.btn_del, (dialog, which) -> {

                try {

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // Existence is checked again at click time, because the file may have gone
                    // while the dialog was open.
                    if (AppUtils.isPhotoExistInSdCard(Objects.requireNonNull(getActivity()), photo)) {

                        String filePath = AppUtils.findSavedPhoto(Objects.requireNonNull(getActivity()), photo);
                        if (filePath != null && filePath.length() > 0) {

                            File file = new File(filePath);
                            AppUtils.removeFromDownloads(Objects.requireNonNull(getActivity()), file);

                            try {
                                // Cache entries are keyed by the saved file's absolute path here,
                                // not by the remote URL, so only a copy loaded from that local
                                // path is evicted.
                                MemoryCacheUtils.removeFromCache(file.getAbsolutePath(), imageLoader.getMemoryCache());
                                DiskCacheUtils.removeFromCache(file.getAbsolutePath(), imageLoader.getDiskCache());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Refreshes the button so it shows the download icon once the file is
                        // gone.
                        updateDownloadIcon();
                    }

                } catch (Exception e) {
                    Logger.logException(e);
                }

            });

            alertDialog.setNegativeButton(R.string.btn_cancel, (dialog, which) -> {

                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }

            });

            deleteDialog = alertDialog.create();
            deleteDialog.show();
            // AlertDialog returns its buttons only once the dialog is shown, so the colours have
            // to be set after show().
            Button positive_button = deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positive_button.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.bg_theme_system));

            Button cancel_button = deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            cancel_button.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.txt_light_gray));

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void dismissDeleteDialog() {
        try {

            // Dismisses a visible dialog, cancels it, and clears the field so a later call or a
            // new dialog starts from null.
            if (deleteDialog != null) {
                if (deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                deleteDialog.cancel();
                deleteDialog = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Keeps the current image when the index is out of range; with 5 entries and position 7,
     * currentImage is left as it was and only the icon and picture are refreshed.
     */
    private void updateCurrentImage() {
        Logger.logError(TAG, "ideasListData.size():" + imageList.size());
        Logger.logError(TAG, "image_position:" + imagePosition);
        if (imageList.size() > imagePosition) {
            currentImage = imageList.get(imagePosition);
        }
        updateDownloadIcon();
        loadFullImage();
    }

    /**
     * Clearing first keeps a recreated view from doubling the list; if reading the application
     * fails, the error is logged and the list may be left empty.
     */
    private void loadImageList(Context context) {
        try {
            MyApplication app = (MyApplication) context.getApplicationContext();
            imageList.clear();
            imageList.addAll(app.getImages());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Picks the delete icon when a saved copy exists on storage, else the download icon; it does
     * nothing while currentImage is null.
     */
    private void updateDownloadIcon() {
        if (currentImage != null) {
            if (!AppUtils.isPhotoExistInSdCard(Objects.requireNonNull(getActivity()), currentImage)) {
                downloadButton.setImageResource(R.drawable.icon_ideas_download);
            } else {
                downloadButton.setImageResource(R.drawable.icon_ideas_delete_image);
            }
        }
    }

    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The view is blanked first, so the previous picture does not stay visible while the next one
     * loads or if loading fails.
     */
    private void loadFullImage() {

        fullPhotoView.setImageResource(0);
        fullPhotoView.setImageBitmap(null);

        ImageData photo = currentImage;

        if (photo != null) {
            // The listener drives the inline progress bar: it is shown when loading starts and
            // hidden on completion, failure or cancellation, and failure also shows a toast.
            imageLoader.displayImage(ApiHelper.getImageUrl(photo), fullPhotoView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    setLoadingVisible(true);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    setLoadingVisible(false);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        setLoadingVisible(false);
                        alertHelper.showToast(Objects.requireNonNull(getActivity()), getString(R.string.msg_fail_to_load_image));

                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    try {
                        setLoadingVisible(false);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        }

    }

    // share_type: 0 download only, 1 set as wallpaper, 2 share, 3 WhatsApp, 4 Instagram
    private void handleImageAction(ImageData photo, int share_type) {
        // Without a network connection a settings dialog is shown and nothing else happens, even
        // when the photo is already saved locally.
        if (AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
            if (AppUtils.isPhotoExistInSdCard(Objects.requireNonNull(getActivity()), photo)) {
                String filePath = AppUtils.findSavedPhoto(Objects.requireNonNull(getActivity()), photo);
                if (filePath != null && filePath.length() > 0) {
                    // With a saved copy, share_type 0 matches no branch, so a plain download of an
                    // existing file does nothing; the download button avoids this by offering
                    // delete instead.
                    if (Objects.requireNonNull(getActivity()) instanceof IdeasActivity) {

                        IdeasActivity activity = (IdeasActivity) Objects.requireNonNull(getActivity());
                        if (share_type == 1) {
                            activity.shareImage(filePath, "set_wallpaper");
                        } else if (share_type == 2) {
                            activity.shareImage(filePath, "");
                        } else if (share_type == 3) {

                            activity.shareImage(filePath, "com.whatsapp");
                        } else if (share_type == 4) {
                            activity.shareImage(filePath, "com.instagram.android");
                        }
                    }
                }
            } else {
                // A missing photo is wrapped with its share_type so the same action can run after
                // the download and save finish in onImageSaved.
                ImageDataQueue queue = new ImageDataQueue();
                queue.photo = photo;
                queue.share_type = share_type;
                try {
                    // The download only starts when a non-empty photo directory path comes back;
                    // otherwise the action ends with no message.
                    String directory = AppUtils.getPhotoDirectoryPath(Objects.requireNonNull(getActivity()), true);
                    if (directory != null && directory.length() != 0) {
                        downloadImage(queue);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        } else {
            alertHelper.showSettingsDialog(Objects.requireNonNull(getActivity()), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        }
    }


    private void setLoadingVisible(boolean visible) {
        if (visible) progressBar.setVisibility(View.VISIBLE);
        else progressBar.setVisibility(View.GONE);
    }


    /**
     * The saved file is looked up again through findSavedPhoto rather than taken from the save
     * result, and nothing happens unless that lookup returns a non-empty path.
     */
    private void onImageSaved(ImageDataQueue queue) {
        String sdcardPath = AppUtils.findSavedPhoto(Objects.requireNonNull(getActivity()), queue.photo);
        if (sdcardPath != null && sdcardPath.length() > 0) {
            Logger.logError("sdcardPath", sdcardPath);
            File file = new File(sdcardPath);
            // The media scan runs before sharing so the new file can be found through the system
            // media store.
            AppUtils.scanMediaFile(Objects.requireNonNull(getActivity()), file);
            if (getActivity() instanceof IdeasActivity) {
                IdeasActivity activity = (IdeasActivity) getActivity();
                if (activity != null) {
                    // share_type 1 to 4 hand the path to the activity; any other value, such as 0
                    // from a plain download, only shows the success toast.
                    if (queue.share_type == 1)
                        activity.shareImage(sdcardPath, "set_wallpaper");
                    else if (queue.share_type == 2)
                        activity.shareImage(sdcardPath, "");
                    else if (queue.share_type == 3)
                        activity.shareImage(sdcardPath, "com.whatsapp");
                    else if (queue.share_type == 4)
                        activity.shareImage(sdcardPath, "com.instagram.android");
                    else
                        alertHelper.showToast(Objects.requireNonNull(getActivity()), getString(R.string.msg_downloaded_successfully));
                }
            }
            // Switches the button to the delete icon now that the file exists.
            updateDownloadIcon();
        }
    }


    /**
     * One dialog is built lazily and reused; repeated show calls are harmless because of the
     * isShowing check, which matters since both downloadImage and saveBitmapAsync ask to show it.
     */
    private void showProgressDialog(boolean showDialog) {
        try {
            if (showDialog) {
                if (progressDialog == null) {
                    progressDialog = new Dialog(Objects.requireNonNull(getActivity()));
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    progressDialog.setCancelable(false);
                    Window window = progressDialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView text_message = window.findViewById(R.id.txt_message);
                        text_message.setText(getString(R.string.loading));
                        ProgressBar progress_bar = window.findViewById(R.id.custom_progress);
                        progress_bar.setIndeterminateDrawable(new ProgressDrawable());
                    }
                }

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                // Hiding cancels and then hides the same instance, keeping it in the field for the
                // next download.
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog.hide();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    private void downloadImage(ImageDataQueue queue) {
        try {
            // Saving uses getImageUrl, the URL the on-screen view shows.
            String url_path = ApiHelper.getImageUrl(queue.photo);
            Logger.logError(TAG, "url_path:" + url_path);
            // The URL's entries are removed from both caches first, so loadImage cannot be served
            // from a copy cached by the on-screen display.
            MemoryCacheUtils.removeFromCache(url_path, imageLoader.getMemoryCache());
            DiskCacheUtils.removeFromCache(url_path, imageLoader.getDiskCache());

            imageLoader.loadImage(url_path, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    showProgressDialog(true);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A null bitmap counts as failure: the progress dialog is closed here because
                    // saveBitmapAsync will not run to close it.
                    if (loadedImage != null) {
                        saveBitmapAsync(queue, loadedImage);
                    } else {
                        showProgressDialog(false);
                        alertHelper.showToast(Objects.requireNonNull(getActivity()), getString(R.string.msg_no_images_found));
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    showProgressDialog(false);
                    alertHelper.showToast(Objects.requireNonNull(getActivity()), getString(R.string.msg_no_images_found));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    showProgressDialog(false);
                }
            });

        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * The progress dialog stays up from the download through the save and is closed in
     * onPostExecute whatever the outcome.
     */
    private void saveBitmapAsync(ImageDataQueue queue, Bitmap loadedImage) {

        new BackgroundTask<Void, String>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(true);
            }

            @Override
            public String doInBackground(Void[] p) {
                String savedImagePath = null;
                try {

                    // Builds the file name from a fixed prefix plus id and name; id 12 and name
                    // "rose" give "Write Shayari On Photo_12_rose".
                    String image_name = "Write Shayari On Photo" + "_" + queue.photo.id + "_" + queue.photo.name;
                    if (loadedImage != null) {
                        try {
                            // Saves at quality 100 as JPEG; any exception leaves savedImagePath
                            // null, which onPostExecute reports as a failed save.
                            savedImagePath = AppUtils.savePicture(Objects.requireNonNull(getActivity()), loadedImage, image_name, 100, "jpeg");
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }

                return savedImagePath;
            }

            @Override
            public void onPostExecute(@Nullable String savedImagePath) {
                super.onPostExecute(savedImagePath);
                try {

                    showProgressDialog(false);
                    // A returned path whose file does not exist is removed from downloads and
                    // reported as not found; an empty or null path is reported as a failed save.
                    if (savedImagePath != null && savedImagePath.length() != 0) {
                        Logger.logError(TAG, "Wallpaper has been download successfully.");
                        File file = new File(savedImagePath);
                        if (file.exists()) {
                            onImageSaved(queue);
                        } else {
                            AppUtils.removeFromDownloads(Objects.requireNonNull(getActivity()), file);
                            alertHelper.showToast(Objects.requireNonNull(getActivity()), getString(R.string.msg_no_images_found));
                        }

                    } else {
                        alertHelper.showToast(Objects.requireNonNull(getActivity()), getString(R.string.msg_failed_to_save_image));
                    }

                } catch (Exception e) {
                    // The same failure toast is shown when anything in the success path throws,
                    // including onImageSaved.
                    alertHelper.showToast(Objects.requireNonNull(getActivity()), getString(R.string.msg_failed_to_save_image));
                    Logger.logException(e);
                }

            }
        }.execute();

    }

    /**
     * Public entry for a generic share with share_type 2, which downloads first when no saved copy
     * exists.
     */
    public void shareCurrentImage() {
        if (currentImage != null) {
            handleImageAction(currentImage, 2);
        }
    }

    /**
     * Fixed tag string the host can use to add or find this fragment.
     */
    public static String getFragmentTag() {
        return "IdeasDetailFragment";
    }

}
