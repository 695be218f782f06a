/*
 * Shows a paged list of image ideas for one category, first from a local image store and then from
 * a remote API, and lets each row be saved, shared, set as wallpaper, edited or deleted.
 * onCreateView sets up the list and calls loadLocalImages. Its database task either fills the list
 * and turns paging on or, when the category has nothing stored, calls requestMoreImages. Each
 * request posts an offset equal to the current list size; ImagesResponseHandler keeps the body in
 * responseBody, and loadImagesFromResponse parses it, stores new images and decides whether paging
 * stays on. imageList is the list the adapter mirrors, and after each change it is handed to the
 * application object through setImages and read back. Row actions go through handleShareAction,
 * which shares a saved file directly or downloads the image, saves it in the background and
 * finishes in saveAndShare.
 */
package com.alnerel.tattoodesigns.ideas;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.ImageData;
import com.android.objects.ImageDataListData;
import com.android.objects.ImageDataQueue;
import com.alnerel.tattoodesigns.IdeasActivity;
import com.alnerel.tattoodesigns.MyApplication;
import com.alnerel.tattoodesigns.adapters.IdeasImageAdapter;
import com.alnerel.tattoodesigns.api.ApiHelper;
import com.alnerel.tattoodesigns.cache.CacheCleaner;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.alnerel.tattoodesigns.dialogs.AppDialogs;
import com.alnerel.tattoodesigns.drawable.ProgressDrawable;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnerel.tattoodesigns.json.JsonParser;
import com.alnerel.tattoodesigns.materialdialog.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.BackgroundTask;
import com.alnerel.tattoodesigns.util.Logger;
import com.alnerel.tattoodesigns.util.RecyclerViewHelper;
import com.alnerel.tattoodesigns.util.ShareHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.writeshayarionphoto.R;

import cz.msebera.android.httpclient.Header;

import io.reactivex.annotations.Nullable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

public class IdeasListFragment extends Fragment {

    /**
     * Empty-state view; refreshList shows it only while imageList is empty.
     */
    private TextView noMediaView;

    private String logTag = IdeasListFragment.class.getSimpleName();
    private RecyclerView ideasList;
    private IdeasImageAdapter adapter;
    /**
     * Category whose images are loaded, stored and requested; set in onCreate from the category_id
     * argument or, without it, from ShareHelper.
     */
    private String categoryId;
    /**
     * Client of the page request in flight; each new request cancels the old client's requests and
     * replaces it, and onDestroy cancels it again.
     */
    private AsyncHttpClient httpClient;
    private ImageLoader imageLoader;
    /**
     * Raw body of the last successful response, written by ImagesResponseHandler.onSuccess and
     * read by loadImagesFromResponse on a background thread.
     */
    private String responseBody;
    private Type responseType;
    private ImageDataListData responseData;
    /**
     * Local store of images per category; loadIdeasFromDatabase reads from it and
     * loadImagesFromResponse inserts each new image into it.
     */
    private CacheCleaner imageDatabase;
    private AppDialogs messageHelper = new AppDialogs();
    /**
     * Single progress dialog, created on the first showProgress(true) and reused by every later
     * call.
     */
    private Dialog progressDialog;
    // Loads the next page once the list is scrolled within five items of its end.
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            RecyclerViewHelper rvHelper = RecyclerViewHelper.create(recyclerView);
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = rvHelper.getItemCount();
            int firstVisibleItemPosition = rvHelper.findFirstVisiblePosition();

            // With 40 items, the first visible item at position 30 and 6 rows on screen, 30 + 6 =
            // 36 is at least 40 - 5 = 35, so the next page is asked for; with the first visible
            // item at 25 the sum is 31 and nothing happens.
            boolean loadMore = (visibleItemCount +
                    firstVisibleItemPosition >= totalItemCount - 5);

            // requestMoreImages clears hasMorePages as soon as it runs, so the many scroll
            // callbacks while a page loads do not start more requests.
            if (loadMore && getHasMorePages()) {
                requestMoreImages();
            }
        }
    };
    /**
     * Items the adapter shows, in list order; requests use its size as the offset of the next
     * page, so its length must match what has been loaded.
     */
    private ArrayList<ImageData> imageList = new ArrayList<ImageData>();
    /**
     * Paging gate: true from a finished load that may have more data until the next request
     * starts.
     */
    private boolean hasMorePages = false;

    /**
     * Asks before deleting the saved copy of an image. On confirm, the file is removed from
     * downloads and its entries are evicted from the image loader's memory and disk caches, then
     * replaceImageAt redraws the row. If the photo is no longer found on storage, confirming does
     * nothing.
     */
    private void confirmDeleteImage(final int position, final ImageData photo) {

        try {

            final MaterialDialog.Builder builder = new MaterialDialog.Builder(Objects.requireNonNull(getActivity()));

            builder.title(R.string.title_image_delete);

            builder.titleColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.colorAccent));

            builder.content(R.string.msg_image_delete);

            builder.cancelable(true);

            builder.positiveText(R.string.btn_del);

            builder.positiveColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.bg_theme_system));

            builder.negativeText(R.string.btn_cancel);

            builder.negativeColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.txt_light_gray));

            builder.onPositive((dialog, which) -> {
                try {
                    dialog.dismiss();

                    if (AppUtils.isPhotoExistInSdCard(Objects.requireNonNull(getActivity()), photo)) {
                        String sdcardPath = AppUtils.findSavedPhoto(Objects.requireNonNull(getActivity()), photo);

                        if (sdcardPath != null && sdcardPath.length() > 0) {

                            File path = new File(sdcardPath);
                            AppUtils.removeFromDownloads(Objects.requireNonNull(getActivity()), path);

                            try {
                                // Cache entries are keyed here by the file's absolute path; a
                                // failed eviction is only printed, so the row is still updated.
                                MemoryCacheUtils.removeFromCache(path.getAbsolutePath(), imageLoader.getMemoryCache());

                                DiskCacheUtils.removeFromCache(path.getAbsolutePath(), imageLoader.getDiskCache());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        replaceImageAt(position, photo);
                    }
                } catch (Exception e1) {
                    Logger.logException(e1);
                }
            });

            builder.onNegative((dialog, which) -> {
                try {
                    dialog.dismiss();
                } catch (Exception e1) {
                    Logger.logException(e1);
                }
            });

            builder.build().show();
        } catch (Exception e1) {
            Logger.logException(e1);
        }
    }

    /**
     * Shows or hides the empty-state view to match imageList, then hands the whole list to the
     * adapter.
     */
    private void refreshList() {
        if (imageList != null && imageList.size() > 0) {
            if (noMediaView.getVisibility() == View.VISIBLE) {
                noMediaView.setVisibility(View.GONE);
            }
        } else {
            if (noMediaView.getVisibility() == View.GONE) {
                noMediaView.setVisibility(View.VISIBLE);
            }
        }

        adapter.replaceItems(imageList);
    }

    /**
     * Refills imageList from the list held by the application object; clear comes first so images
     * are not added twice.
     */
    private void loadImagesFromApplication(final Context context) {
        try {
            final MyApplication appContext = (MyApplication) context.getApplicationContext();
            imageList.clear();
            imageList.addAll(appContext.getImages());
        } catch (Exception e1) {
            Logger.logException(e1);
        }
    }

    /**
     * Requests the next page of up to 20 images for the category, passing the current list size as
     * the offset: with 45 images shown, the params carry 45 and 20.
     */
    private void requestMoreImages() {

        try {
            if (AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                RequestParams rParams = ApiHelper.getImagesParams(Objects.requireNonNull(getActivity()),
                        categoryId, String.valueOf(imageList.size()), String.valueOf(20));
                Logger.logError(logTag, "params:" + rParams);

                // Paging is off from here on; the response path turns it back on only when a full
                // page came back.
                disableLoadMore();

                // Requests still running on the old client are cancelled first, leaving the newest
                // request as the one whose body is parsed.
                if (this.httpClient != null) {
                    this.httpClient.cancelRequests(Objects.requireNonNull(getActivity()), true);
                }

                // The arguments are the library's fixNoHttpResponseException flag, left off,
                // followed by the HTTP and HTTPS ports.
                this.httpClient = new AsyncHttpClient(false, 80, 443);

                AppUtils.setupHttpClient(Objects.requireNonNull(getActivity()), httpClient);

                this.httpClient.post(Objects.requireNonNull(getActivity()), ApiHelper.getImagesUrl(), rParams,
                        new ImagesResponseHandler());

            } else {
                // When offline, no request is made and paging is turned off, so further scroll
                // events do not open the alert again.
                disableLoadMore();
                this.messageHelper.showSettingsDialog(Objects.requireNonNull(getActivity()),
                        getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            }
        } catch (Exception e1) {
            Logger.logException(e1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("category_id")) {
            this.categoryId = getArguments().getString("category_id");
        } else {
            this.categoryId = ShareHelper.getCategoryId(getActivity());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ideas_list, container, false);

        imageDatabase = new CacheCleaner(Objects.requireNonNull(getActivity()));

        initImageLoader();

        this.noMediaView = rootView.findViewById(R.id.imgNoMedia);
        this.noMediaView.setVisibility(View.GONE);

        this.ideasList = rootView.findViewById(R.id.list_my_ideas);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(Objects.requireNonNull(getActivity()),
                DividerItemDecoration.VERTICAL);
        this.ideasList.addItemDecoration(dividerItemDecoration);
        this.ideasList.setItemAnimator(new DefaultItemAnimator());
        this.ideasList.addOnScrollListener(scrollListener);

        adapter = new IdeasImageAdapter(Objects.requireNonNull(getActivity()), imageLoader);
        this.ideasList.setAdapter(adapter);
        this.ideasList.setHasFixedSize(true);

        //set adapter item click listener
        adapter.setOnItemClickListener((position, v) -> {

            final ImageData image = (ImageData) v.getTag();

            if (image != null) {

                if (v.getId() == R.id.img_download) {

                    if (!AppUtils.isPhotoExistInSdCard(Objects.requireNonNull(getActivity()), image)) {
                        handleShareAction(position, image, 0);
                    } else {
                        confirmDeleteImage(position, image);
                    }
                } else if (v.getId() == R.id.img_setimageas) {

                    handleShareAction(position, image, 1);

                } else if (v.getId() == R.id.img_share) {

                    handleShareAction(position, image, 2);

                } else if (v.getId() == R.id.img_share_whatup) {

                    handleShareAction(position, image, 3);

                } else if (v.getId() == R.id.img_edit_image) {

                    if (getActivity() instanceof IdeasActivity) {
                        IdeasActivity activity = (IdeasActivity) getActivity();

                        if (activity != null) {

                            // Edit passes the image's remote URL to the activity, not a saved file
                            // path.
                            activity.returnImagePath(ApiHelper.getImageUrl(image));
                        }
                    }
                } else if (v.getId() == R.id.lay_my_ideas) {

                    //handle image item click
                    if (getActivity() instanceof IdeasActivity) {
                        IdeasActivity activity = (IdeasActivity) getActivity();

                        if (activity != null) {
                            activity.showImageDetail(position);
                        }
                    }
                }
            }
        });

        loadLocalImages();

        return rootView;
    }

    /**
     * Starts a fresh load: imageList and the application's list are emptied first, then
     * loadIdeasFromDatabase fills them for the current category.
     */
    private void loadLocalImages() {
        try {
            imageList.clear();
            saveImagesToApplication(Objects.requireNonNull(getActivity()), imageList);

            loadIdeasFromDatabase();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Action ids: 0 saves only, 1 sets as wallpaper, 2 opens a general share, and 3 and 4 share to
     * a specific app package. When the photo is already saved, the action runs at once. Otherwise
     * the action and row position go into an ImageDataQueue, the image is downloaded, and
     * saveAndShare finishes the action. No download starts when the photo directory path is null
     * or empty.
     */
    private void handleShareAction(int position, ImageData image, int actionId) {
        if (AppUtils.isPhotoExistInSdCard(Objects.requireNonNull(getActivity()), image)) {

            String sdcardPath = AppUtils.findSavedPhoto(Objects.requireNonNull(getActivity()), image);
            if (sdcardPath != null && sdcardPath.length() > 0) {

                if (getActivity() instanceof IdeasActivity) {
                    IdeasActivity activity = (IdeasActivity) getActivity();

                    if (activity != null) {
                        if (actionId == 1) {
                            activity.shareImage(sdcardPath, "set_wallpaper");
                        } else if (actionId == 2) {
                            activity.shareImage(sdcardPath, "");
                        } else if (actionId == 3) {
                            activity.shareImage(sdcardPath, "com.whatsapp");
                        } else if (actionId == 4) {
                            activity.shareImage(sdcardPath, "com.instagram.android");
                        } else {
                            // Action 0 on a file that is already saved only reports that it is
                            // downloaded.
                            this.messageHelper.showMessageDialog(Objects.requireNonNull(getActivity()),
                                    getString(R.string.msg_downloaded_successfully));
                        }
                    }
                }
            }
        } else {
            final ImageDataQueue queue = new ImageDataQueue();
            queue.photo = image;
            queue.share_type = actionId;
            queue.position = position;

            try {
                String directoryPath = AppUtils.getPhotoDirectoryPath(Objects.requireNonNull(getActivity()), true);

                if (directoryPath != null && directoryPath.length() != 0) {
                    downloadImage(queue);
                }

            } catch (Exception e1) {
                Logger.logException(e1);
            }
        }
    }

    /**
     * Final step after a download: finds the saved file again, asks the media scanner to index it,
     * runs the queued share type the same way handleShareAction does, and updates the row at the
     * queued position. Nothing runs if the saved file cannot be found.
     */
    private void saveAndShare(ImageDataQueue queue) {
        String sdcardPath = AppUtils.findSavedPhoto(Objects.requireNonNull(getActivity()), queue.photo);
        if (sdcardPath != null && sdcardPath.length() > 0) {
            Logger.logError("sdcardPath", sdcardPath);

            File path = new File(sdcardPath);
            AppUtils.scanMediaFile(Objects.requireNonNull(getActivity()), path);

            if (getActivity() instanceof IdeasActivity) {
                IdeasActivity activity = (IdeasActivity) getActivity();

                if (activity != null) {

                    if (queue.share_type == 1) {
                        activity.shareImage(sdcardPath, "set_wallpaper");
                    } else if (queue.share_type == 2) {
                        activity.shareImage(sdcardPath, "");
                    } else if (queue.share_type == 3) {
                        activity.shareImage(sdcardPath, "com.whatsapp");
                    } else if (queue.share_type == 4) {
                        activity.shareImage(sdcardPath, "com.instagram.android");
                    } else {
                        this.messageHelper.showMessageDialog(Objects.requireNonNull(getActivity()),
                                getString(R.string.msg_downloaded_successfully));
                    }
                }
            }

            replaceImageAt(queue.position, queue.photo);
        }
    }

    /**
     * Hands photos to the application object through setImages; a cast failure or any other
     * exception is only logged.
     */
    private void saveImagesToApplication(final Context context, ArrayList<ImageData> photos) {
        try {
            final MyApplication appContext = (MyApplication) context.getApplicationContext();
            appContext.setImages(photos);
        } catch (Exception e1) {
            Logger.logException(e1);
        }
    }

    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e1) {
            Logger.logException(e1);
        }
    }

    /**
     * Shows or hides the shared progress dialog. Repeated shows do not stack dialogs, because the
     * single instance is shown only when it is not already showing. Hiding cancels and hides the
     * dialog but keeps the instance for reuse.
     */
    private void showProgress(boolean show) {
        try {
            if (show) {
                if (progressDialog == null) {
                    progressDialog = new Dialog(Objects.requireNonNull(getActivity()));
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    progressDialog.setCancelable(false);

                    Window window = progressDialog.getWindow();

                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        // The custom layout's views are looked up through the window, so the
                        // message and spinner are set only when a window exists.
                        TextView progressMsg = window.findViewById(R.id.txt_message);
                        progressMsg.setText(getString(R.string.loading));

                        ProgressBar progressBar = window.findViewById(R.id.custom_progress);
                        progressBar.setIndeterminateDrawable(new ProgressDrawable());
                    }
                }

                if (!progressDialog.isShowing())
                    progressDialog.show();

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

    private boolean getHasMorePages() {
        return this.hasMorePages;
    }

    private void enableLoadMore() {
        this.hasMorePages = true;
    }

    private void disableLoadMore() {
        this.hasMorePages = false;
    }

    /**
     * Puts an updated photo back at position in both imageList and the adapter; position must be a
     * valid index of imageList, and nothing changes before the adapter exists.
     */
    private void replaceImageAt(int position, ImageData photo) {

        if (adapter != null) {
            imageList.set(position, photo);
            adapter.updateItem(position, photo);
        }
    }

    /**
     * Receives page responses: onStart shows progress, onSuccess or onFailure sets responseBody,
     * and onFinish, which the library calls after either of them, decides whether to parse.
     */
    private class ImagesResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] bytes, Throwable error) {
            try {
                Logger.logError(logTag, "error:" + error.getMessage());
                // No earlier page's body is parsed again for a failed request.
                responseBody = null;

                showProgress(false);
            } catch (Exception e1) {
                Logger.logException(e1);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (!getHasMorePages()) {
                loadImagesFromResponse();
            } else {
                showProgress(false);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            showProgress(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            try {
                // The charset name comes from a string resource; if decoding throws, the error is
                // logged and responseBody keeps its previous value.
                responseBody = new String(bytes, getString(R.string.lbl_utf8));

                if (responseBody.length() > 0) {
                    Logger.logError(logTag, "getImages response:" + responseBody);
                }
            } catch (Exception e1) {
                Logger.logException(e1);
            }
        }
    }

    /**
     * Fetches the full image by its remote URL through the image loader, removing both cache
     * entries for that URL first so a fresh copy is downloaded. A loaded bitmap goes on to
     * saveBitmapAsWallpaper, which keeps the progress dialog up. A null bitmap or a failure closes
     * the dialog and reports that no image was found.
     */
    private void downloadImage(final ImageDataQueue queue) {
        final String srcPath = ApiHelper.getImageUrl(queue.photo);
        Logger.logError(logTag, "url_path:" + srcPath);

        MemoryCacheUtils.removeFromCache(srcPath, imageLoader.getMemoryCache());

        DiskCacheUtils.removeFromCache(srcPath, imageLoader.getDiskCache());

        imageLoader.loadImage(srcPath, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showProgress(true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                if (loadedImage != null) {

                    saveBitmapAsWallpaper(queue, loadedImage);
                } else {

                    showProgress(false);

                    messageHelper.showMessageDialog(Objects.requireNonNull(getActivity()),
                            getString(R.string.msg_no_images_found));
                }
            }

            @Override
            public void onLoadingFailed(String imageUri,
                                        View view, FailReason failReason) {

                showProgress(false);

                messageHelper.showMessageDialog(Objects.requireNonNull(getActivity()),
                        getString(R.string.msg_no_images_found));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                showProgress(false);
            }
        });
    }

    /**
     * Loads the category's stored images on a background task, appending them to imageList and
     * then reloading the list from the application object. If any images exist, the list is drawn
     * and paging turned on; if none exist, the first page is requested from the API instead.
     */
    private void loadIdeasFromDatabase() {

        new BackgroundTask<Void, Void>() {

            @Override
            public void onPreExecute() {
                showProgress(true);
            }

            @Override
            public Void doInBackground(Void... params) {
                try {
                    imageList.addAll(imageDatabase.getImagesByCategory(categoryId));

                    saveImagesToApplication(Objects.requireNonNull(IdeasListFragment.this.getActivity()), imageList);
                    loadImagesFromApplication(Objects.requireNonNull(IdeasListFragment.this.getActivity()));

                } catch (Exception e1) {
                    Logger.logException(e1);
                }
                return null;
            }

            @Override
            public void onPostExecute(@Nullable Void aVoid) {
                showProgress(false);

                if (imageList.size() > 0) {

                    refreshList();

                    // Enabling is posted to the list's message queue, so it runs on a later pass
                    // of the main thread, after this callback has returned.
                    ideasList.post(() -> enableLoadMore());
                } else {
                    requestMoreImages();
                }
            }
        }.execute();
    }

    /**
     * Parses responseBody off the main thread. A null or empty body, status code 0 or a parse
     * error yields false. Status 1 with images inserts each image into the store under categoryId,
     * appends it to imageList, and yields true only for a full page of 20 or more. Example: a page
     * of 20 gives true and keeps paging, while a page of 13 gives false.
     */
    private void loadImagesFromResponse() {
        new BackgroundTask<Void, Boolean>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            public Boolean doInBackground(Void... params) {
                try {

                    if (responseBody != null && responseBody.length() > 0) {
                        responseType = new TypeToken<ImageDataListData>() {
                        }.getType();

                        responseData = new JsonParser().fromJson(responseBody, responseType);

                        if (responseData != null && responseData.statuscode == 0) {
                            return false;
                        }

                        if (responseData != null && responseData.statuscode == 1) {

                            if (responseData.imageData != null && !responseData.imageData.isEmpty()) {

                                for (int i = 0; i < responseData.imageData.size(); i++) {
                                    imageDatabase.insertImage(responseData.imageData.get(i), categoryId);
                                    imageList.add(responseData.imageData.get(i));
                                }

                                saveImagesToApplication(Objects.requireNonNull(IdeasListFragment.this.getActivity()), imageList);
                                loadImagesFromApplication(Objects.requireNonNull(IdeasListFragment.this.getActivity()));

                                return !(responseData.imageData.size() < 20);
                            }
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e1) {
                    Logger.logException(e1);
                }
                return false;
            }

            @Override
            public void onPostExecute(@Nullable Boolean result) {
                super.onPostExecute(result);

                showProgress(false);

                Logger.logError(logTag, "result:" + result);

                refreshList();

                ideasList.post(() -> {
                    // A false result turns paging off, so scrolling asks for no more pages until
                    // loadLocalImages runs again.
                    if (!result) {
                        disableLoadMore();
                    } else {
                        enableLoadMore();
                    }
                });
            }

        }.execute();
    }

    /**
     * Writes the downloaded bitmap to storage in the background as a JPEG at quality 100, named
     * from a fixed prefix plus the photo's id and name. A null or empty path reports a save
     * failure. If the file exists, saveAndShare continues the action; if the path points to a
     * missing file, it is removed from downloads and reported as not found.
     */
    private void saveBitmapAsWallpaper(final ImageDataQueue queue, final Bitmap loadedImage) {

        new BackgroundTask<Void, String>() {

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            public String doInBackground(Void... params) {
                String photoSavedPath = null;
                try {
                    String fileName = "Write Shayari On Photo_" + queue.photo.id + "_" +
                            queue.photo.name;

                    if (loadedImage != null) {
                        try {
                            photoSavedPath = AppUtils.savePicture(Objects.requireNonNull(IdeasListFragment.this.getActivity()),
                                    loadedImage, fileName, 100, "jpeg");

                        } catch (Exception e1) {
                            Logger.logException(e1);
                        }
                    }

                } catch (Exception e1) {
                    Logger.logException(e1);
                }
                return photoSavedPath;
            }

            @Override
            public void onPostExecute(@Nullable String path) {
                super.onPostExecute(path);
                try {
                    showProgress(false);

                    if (path == null || path.length() == 0) {
                        messageHelper.showMessageDialog(Objects.requireNonNull(IdeasListFragment.this.getActivity()),
                                getString(R.string.msg_failed_to_save_image));
                    } else {
                        Logger.logError(logTag, "Wallpaper has been download successfully.");
                        File file = new File(path);

                        if (file.exists()) {
                            saveAndShare(queue);
                        } else {
                            AppUtils.removeFromDownloads(Objects.requireNonNull(IdeasListFragment.this.getActivity()), file);
                            messageHelper.showMessageDialog(Objects.requireNonNull(IdeasListFragment.this.getActivity()),
                                    getString(R.string.msg_no_images_found));
                        }
                    }
                } catch (Exception e1) {
                    messageHelper.showMessageDialog(Objects.requireNonNull(IdeasListFragment.this.getActivity()),
                            getString(R.string.msg_failed_to_save_image));
                    Logger.logException(e1);
                }
            }

        }.execute();
    }

    @Override
    public void onDestroy() {
        try {
            // A request still running is cancelled and its progress dialog closed.
            if (httpClient != null) {
                httpClient.cancelRequests(getActivity(), true);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            responseBody = null;
            responseType = null;
            responseData = null;

            imageList.clear();

            if (adapter != null) {
                adapter.clear();
            }
            ideasList.removeAllViewsInLayout();
            ideasList.setAdapter(null);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Fixed name for this fragment, written as a literal rather than taken from the class.
     */
    public static String getFragmentName() {
        return "IdeasListFragment";
    }
}
