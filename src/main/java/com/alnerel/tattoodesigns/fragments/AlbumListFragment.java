/*
 * Shows the saved photos as a scrolling list with actions on each row. onCreateView builds the
 * RecyclerView and AlbumAdapter and wires a click listener that routes each row button, by view
 * id, to sharing, deleting or previewing through AlbumActivity; it then starts loadAlbumFiles.
 * That task clears pathList, fills it in doInBackground from AppUtils.listSavedPhotoPaths, and on
 * completion hides the progress dialog and passes the list to showPictures, which also switches
 * the empty-state view. A confirmed delete reloads the list, and onDestroyView closes the dialog
 * and detaches the adapter.
 */
package com.alnerel.tattoodesigns.fragments;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnerel.tattoodesigns.AlbumActivity;
import com.alnerel.tattoodesigns.adapters.AlbumAdapter;
import com.alnerel.tattoodesigns.dialogs.AppDialogs;
import com.alnerel.tattoodesigns.drawable.ProgressDrawable;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.BackgroundTask;
import com.alnerel.tattoodesigns.util.Logger;
import com.writeshayarionphoto.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class AlbumListFragment extends Fragment {

    public AppDialogs alerts = new AppDialogs();

    private RecyclerView albumList;

    private TextView noMediaView;

    private AlbumAdapter albumAdapter;

    private ImageLoader imageLoader;

    /**
     * The one list instance shared by every load task phase, showPictures and onDestroyView; it is
     * cleared and refilled on each load rather than replaced.
     */
    private ArrayList<String> pathList = new ArrayList<String>();

    /**
     * Created on the first showProgress(true) and reused afterwards; showProgress(false) only
     * hides it and leaves the field set.
     */
    private Dialog progressDialog;

    /**
     * Tracks the open delete confirmation so a new confirmation or view teardown can close it
     * first.
     */
    private AlertDialog deleteDialog;

    public AlbumListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_album_list,
                container, false);
        // Must run before the adapter is built, since the adapter takes imageLoader; if getInstance() throws,
        // the adapter receives null.
        initImageLoader();

        albumList = rootView.findViewById(R.id.list_my_album);
        // requireNonNull throws if the fragment is not attached to an activity at this point.
        albumList.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getActivity()),
                LinearLayoutManager.VERTICAL, false));
        albumList.setItemAnimator(new DefaultItemAnimator());
        albumAdapter = new AlbumAdapter(imageLoader);
        albumList.setAdapter(albumAdapter);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // remeasuring itself.
        albumList.setHasFixedSize(true);

        // The adapter passes the clicked child view; its tag holds the image path and its id picks
        // the action.
        albumAdapter.setOnClickListener((position, view) -> {
            String imgUrl = (String) view.getTag();
            // A null or empty tag is ignored, so nothing happens for views without a path.
            if (imgUrl != null && imgUrl.length() != 0) {
                // If the file is no longer on storage, only a toast is shown and no action runs.
                if (!AppUtils.fileExists(imgUrl)) {
                    alerts.showToast(Objects.requireNonNull(getActivity()), getString(R.string.msg_picture_exist_in_memory_card));
                } else {
                    // Ids map to shareImage types 1 to 4; img_download goes to confirmDelete and
                    // lay_my_ideas opens the preview in AlbumActivity.
                    if (view.getId() == R.id.img_setimageas) {
                        shareImage(imgUrl, 1);
                    } else if (view.getId() == R.id.img_share) {
                        shareImage(imgUrl, 2);
                    } else if (view.getId() == R.id.img_share_whatup) {
                        shareImage(imgUrl, 3);
                    } else if (view.getId() == R.id.img_share_instagram) {
                        shareImage(imgUrl, 4);
                    } else if (view.getId() == R.id.img_download) {
                        confirmDelete(imgUrl);
                    } else if (view.getId() == R.id.lay_my_ideas) {
                        if (getActivity() instanceof AlbumActivity) {
                            AlbumActivity activity = (AlbumActivity) getActivity();
                            if (activity != null) {
                                activity.openImagePreview(imgUrl);
                            }
                        }
                    }
                }
            }
        });

        noMediaView = rootView.findViewById(R.id.imgNoMedia);
        // Stays hidden until a load finishes with an empty list.
        noMediaView.setVisibility(View.GONE);
        loadAlbumFiles();
        return rootView;
    }

    /**
     * Reloads pathList and refreshes the list; called when the view is created and after each
     * confirmed delete, each time with a new task object.
     */
    private void loadAlbumFiles() {

        BackgroundTask<Void, Void> loadPics = new BackgroundTask<Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
                // Clearing first makes a reload replace the previous paths; without it, each
                // reload would append duplicates of every file.
                pathList.clear();
            }

            @Override
            public Void doInBackground(Void... params) {
                try {
                    // If the fragment has been detached, requireNonNull throws, the exception is
                    // logged and pathList stays empty, so onPostExecute shows the empty-state
                    // view.
                    pathList.addAll(AppUtils.listSavedPhotoPaths(Objects.requireNonNull(getActivity())));
                } catch (Exception e) {
                    Logger.logException(e);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                showProgress(false);
                // Runs even after a failed load, passing whatever pathList holds, possibly
                // nothing.
                showPictures(pathList);
            }
        };

        loadPics.execute();
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter releases the row views and an open delete dialog is closed; any
        // failure is only printed so super still runs.
        try {
            dismissDeleteDialog();
            pathList.clear();
            albumAdapter.clear();
            // Removes the row views directly without requesting a new layout pass, before the
            // adapter is detached.
            albumList.removeAllViewsInLayout();
            albumList.setAdapter(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * A fixed string, so the name stays the same even if the class is renamed.
     */
    public static String getFragmentName() {
        return "AlbumListFragment";
    }

    /**
     * Builds and shows a confirmation dialog; only the positive button deletes the file, through
     * AppUtils.removeFromDownloads, and then reloads the list.
     */
    private void confirmDelete(final String albumURL) {

        try {
            // Closes any earlier confirmation so deleteDialog refers to just one dialog at a time.
            dismissDeleteDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));

            builder.setTitle(R.string.title_image_delete);
            builder.setMessage(R.string.msg_image_delete);
            builder.setCancelable(true);

            builder.setPositiveButton(R.string.btn_del, (dialog, which) -> {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // Rechecked because the file may have gone between the click and the
                    // confirmation; in that case nothing is removed and no reload runs.
                    if (AppUtils.fileExists(albumURL)) {
                        File file = new File(albumURL);
                        AppUtils.removeFromDownloads(Objects.requireNonNull(getActivity()),
                                file);
                        // Reload so the removed picture drops out of the list and the empty-state
                        // view appears if it was the last one.
                        loadAlbumFiles();
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });
            builder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });

            deleteDialog = builder.create();
            // The dialog must be shown before the colouring below, because AlertDialog.getButton
            // returns null until the dialog has been shown.
            deleteDialog.show();

            deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.bg_theme_system));
            deleteDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.txt_light_gray));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Dismisses the dialog if it is visible, cancels it, and nulls the field so later calls do
     * nothing; any error is only logged.
     */
    private void dismissDeleteDialog() {
        try {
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
     * Three cases: with 3 paths the empty view is hidden and the adapter gets all 3; with an empty
     * list the adapter is still updated, which clears old rows, and the empty view is shown; with
     * null the adapter is left as is and only the empty view is shown.
     */
    private void showPictures(ArrayList<String> pathList) {

        if (pathList != null && pathList.size() > 0) {
            // Visibility is set only when it actually changes.
            if (noMediaView.getVisibility() == View.VISIBLE) {
                noMediaView.setVisibility(View.GONE);
            }

            albumAdapter.update(pathList);

        } else {
            if (pathList != null) {
                albumAdapter.update(pathList);
            }

            if (noMediaView.getVisibility() == View.GONE) {
                noMediaView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On failure the error is only logged and imageLoader stays null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    // type: 1 = wallpaper, 2 = any app, 3 = WhatsApp, 4 = Instagram, 5 = Facebook
    private void shareImage(String selectedImage, int type) {
        if (getActivity() instanceof AlbumActivity) {
            AlbumActivity activity = (AlbumActivity) getActivity();
            if (activity != null) {
                // The second argument to AlbumActivity.shareImage is the literal set_wallpaper for
                // type 1, an empty string for type 2 and an app package name for types 3 to 5; any
                // other type does nothing.
                if (type == 1) {
                    activity.shareImage(selectedImage, "set_wallpaper");
                } else if (type == 2) {
                    activity.shareImage(selectedImage, "");
                } else if (type == 3) {
                    activity.shareImage(selectedImage, "com.whatsapp");
                } else if (type == 4) {
                    activity.shareImage(selectedImage, "com.instagram.android");
                } else if (type == 5) {
                    activity.shareImage(selectedImage, "com.facebook.katana");
                }
            }
        }

    }

    /**
     * Shows or hides one shared, non-cancellable loading dialog, building it on first use; any
     * failure, such as a detached fragment, is only logged.
     */
    private void showProgress(boolean show) {
        try {
            if (show) {
                if (progressDialog == null) {
                    progressDialog = new Dialog(Objects.requireNonNull(getActivity()));
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.custom_dialog_progress);
                    progressDialog.setCancelable(false);
                    // If the window is null, the dialog is still shown, but without the loading
                    // text and custom spinner set up.
                    Window window = progressDialog.getWindow();
                    if (window != null) {
                        // A transparent window background leaves only the custom layout visible.
                        window.setBackgroundDrawable(new ColorDrawable(
                                Color.TRANSPARENT));
                        TextView text = window
                                .findViewById(R.id.txt_message);
                        text.setText(getString(R.string.loading));

                        ProgressBar progressBar = window
                                .findViewById(R.id.custom_progress);
                        Drawable progressDrawable = new ProgressDrawable();
                        progressBar.setIndeterminateDrawable(progressDrawable);
                    }

                }

                // Guards against calling show() on a dialog that is already visible, for example
                // when two loads overlap.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

            } else {
                if (progressDialog != null) {
                    // The dialog object is kept so the next showProgress(true) reuses it instead
                    // of building a new one.
                    progressDialog.cancel();
                    progressDialog.hide();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
