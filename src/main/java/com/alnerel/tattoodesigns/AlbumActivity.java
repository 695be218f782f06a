/*
 * Runs a screen whose fragment container first shows an album list and can swap in an image
 * preview, with each swap recorded on the back stack. Sharing first checks the network, then scans
 * the image into the media store to get a URI. Back on the UI thread it builds a "set as" intent,
 * or a send intent with the share text, and falls back to a view intent when nothing accepts the
 * send. Back presses pop fragments and close the activity once the stack is empty, and the up
 * button takes the same path.
 */
package com.alnerel.tattoodesigns;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnerel.tattoodesigns.dialogs.AppDialogs;
import com.alnerel.tattoodesigns.fragments.AlbumListFragment;
import com.alnerel.tattoodesigns.fragments.ImageFragment;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Constants;
import com.alnerel.tattoodesigns.util.Logger;
import com.alnerel.tattoodesigns.util.ShareHelper;
import com.writeshayarionphoto.R;

import java.io.File;

public class AlbumActivity extends LocalBaseActivity {
    private String logTag = AlbumActivity.class.getSimpleName();

    /**
     * Swaps the container's content and records it on the back stack under the given tag, so a
     * back press reverses it with the pop animations. commitAllowingStateLoss lets the commit run
     * even after state is saved, and any exception is printed and dropped, which leaves the
     * current fragment in place.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Order is enter, exit, then pop-enter and pop-exit for the reverse transition.
            fragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left,
                    R.anim.slide_in_left_rev, R.anim.slide_out_right_rev);
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openImagePreview(String imagePath) {
        runAction(() -> {
            Logger.logError(logTag, "image_path:" + imagePath);
            Fragment fragment = new ImageFragment();
            Bundle bundle = new Bundle();
            // The path travels in the arguments bundle under the key "image_path", the key the
            // fragment has to read it back with.
            bundle.putString("image_path", imagePath);
            fragment.setArguments(bundle);
            replaceFragment(fragment, ImageFragment.getFragmentTag());

        }, 1);
    }

    public void shareImage(final String imagePath, final String targetPackage) {
        // With no network a settings dialog is shown and the method returns before any file work.
        if (!AppUtils.isNetworkAvailable(initCacheManagerContext())) {
            dialogHelper.showSettingsDialog(initCacheManagerContext(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            return;
        }

        runAction(() -> {
            File file = new File(imagePath);
            // A path that is not an existing regular file is dropped with no message.
            if (file.isFile()) {
                // The path must contain a dot, because lastIndexOf returns -1 otherwise and
                // substring(-1) throws; for example "/sdcard/pic.jpg" gives ".jpg" and then
                // "image/jpg".
                String extension = imagePath.substring(imagePath.lastIndexOf("."));
                String mimeType = "image/"+extension.replace(".", "");

                Logger.logError(logTag, "mediaPath mineType : " + mimeType);

                // The scan callback receives the path and the media store URI, or null when the
                // scan produced none.
                MediaScannerConnection.scanFile(initCacheManagerContext(), new String[]{file.toString()},
                        new String[]{mimeType}, (mediaPath, uri) -> {

                            if (uri == null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(initCacheManagerContext(), getPackageName() + ".provider", file);
                                } else {
                                    uri = Uri.fromFile(file);
                                }
                            }

                            final Uri picUri = uri;
                            // The scan callback is not tied to the main thread, so dialogs, toasts
                            // and activity starts are posted to the UI thread.
                            initCacheManagerContext().runOnUiThread(() -> {

                                Logger.logError(logTag, "picUri : " + picUri);
                                Logger.logError(logTag, "picPath : " + mediaPath);

                                // The extension is taken again from the scanned path with every
                                // dot removed, so "pic.png" yields "png".
                                String picExtension = mediaPath.substring(mediaPath.lastIndexOf("."));
                                picExtension = picExtension.replace(".", "");

                                Logger.logError(logTag, "picUri extension : " + picExtension);
                                // "set_wallpaper" is a marker value rather than a package name,
                                // compared ignoring case.
                                if ((targetPackage != null) && (targetPackage.length() != 0) && (targetPackage.equalsIgnoreCase("set_wallpaper"))) {

                                    Intent attachIntent = new Intent("android.intent.action.ATTACH_DATA");
                                    attachIntent.addCategory("android.intent.category.DEFAULT");

                                    attachIntent.setDataAndType(picUri, "image/" + picExtension);
                                    attachIntent.putExtra("mimeType", "image/" + picExtension);
                                    Intent chooser = Intent.createChooser(attachIntent, "Set as:");

                                    // The attach intent itself is queried, not the chooser, since
                                    // a chooser always resolves; the result code is CODE_FIRST.
                                    boolean result = getPackageManager().queryIntentActivities(attachIntent,
                                            PackageManager.MATCH_DEFAULT_ONLY).size() > 0 ? true : false;
                                    if (result) {
                                        startActivityForResult(chooser, Constants.CODE_FIRST);
                                    } else {
                                        dialogHelper.showToast(initCacheManagerContext(), getString(R.string.no_app_found));
                                    }

                                } else {

                                    // A null target skips the clipboard copy, while an empty
                                    // string still copies the caption.
                                    try {
                                        // if target is not whatsapp
                                        if (targetPackage != null && !targetPackage.equalsIgnoreCase("com.whatsapp")) {
                                            ClipboardManager clipboard = (ClipboardManager)
                                                    getSystemService(CLIPBOARD_SERVICE);
                                            ClipData clip = ClipData.newPlainText(getString(R.string.app_name),
                                                    ShareHelper.getShareText(initCacheManagerContext()));
                                            clipboard.setPrimaryClip(clip);
                                            dialogHelper.showToast(initCacheManagerContext(), getString(R.string.msg_caption_copied));
                                        }
                                    } catch (Exception e) {
                                        Logger.logException(e);
                                    }

                                    // The read grant lets the receiving app open the content URI.
                                    Intent sendIntent = new Intent(Intent.ACTION_SEND)
                                            .putExtra(Intent.EXTRA_STREAM, picUri)
                                            .putExtra(Intent.EXTRA_TEXT, ShareHelper.getShareText(initCacheManagerContext()))
                                            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                                            .setType("image/" + picExtension)
                                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    // With a null or empty target no package is set, so the
                                    // chooser lists every matching app; otherwise only that
                                    // package can receive it.
                                    if ((targetPackage != null) && (targetPackage.length() != 0)) {
                                        sendIntent.setPackage(targetPackage);
                                    }

                                    Intent chooser = Intent.createChooser(sendIntent, "Share as:");
                                    boolean result = getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0 ? true : false;
                                    if (result) {
                                        startActivityForResult(chooser, Constants.CODE_FIRST);
                                    } else {
                                        // no app handles the send intent, fall back to viewing the image
                                        Intent viewIntent = new Intent();
                                        viewIntent.setAction(Intent.ACTION_VIEW);
                                        viewIntent.setDataAndType(picUri, "image/" + picExtension);

                                        chooser = Intent.createChooser(viewIntent, "Share as:");
                                        result = getPackageManager().queryIntentActivities(viewIntent,
                                                PackageManager.MATCH_DEFAULT_ONLY).size() > 0
                                                ? true : false;
                                        // If no app can view the image either, nothing happens and
                                        // no message is shown.
                                        if (result) {
                                            startActivityForResult(chooser, Constants.CODE_FIRST);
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
        // The first call pops the top back-stack entry; because the list fragment is itself on the
        // back stack, from the list screen this empties the container and the second call then
        // finishes the activity.
        super.onBackPressed();
        // leave the activity once the last fragment has been popped
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);

        setContentView(R.layout.activity_album);
        setupToolbar(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_my_creation);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        if (savedInstanceState != null) {
            // Pending transactions run first so the pop below sees the full restored stack.
            getSupportFragmentManager().executePendingTransactions();
            // The restored back stack is dropped too, so the first back press still finds one entry.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Any fragment still in the container after the pop is removed, so the list fragment
            // added below is the only one.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            }
        }

        // Going through replaceFragment puts the list on the back stack as its first entry, which
        // is what onBackPressed relies on.
        replaceFragment(new AlbumListFragment(), AlbumListFragment.getFragmentName());

        finishSetup();
        setReady(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through the same back handling, and the method still returns the superclass
            // result rather than true.
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
