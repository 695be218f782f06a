/*
 * Hosts the ideas screens in one fragment container and picks the first screen from notification
 * extras or from cached category metadata. showSubCategory, showCategory and showImageDetail move
 * between screens, each running a replaceFragment step through runAction. returnImagePath sends a
 * chosen path back to the caller, and shareImage hands a local image file to another app. The
 * share menu item, reached through optionsMenu, is made visible when a detail screen is opened and
 * hidden on the other moves and on back. Every replaced fragment goes onto the back stack, and
 * onBackPressed relies on that to finish the activity at the first screen.
 */
package com.alnerel.tattoodesigns;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.objects.MetaDataCategory;
import com.alnerel.tattoodesigns.ideas.IdeasDetailFragment;
import com.alnerel.tattoodesigns.ideas.IdeasListFragment;
import com.alnerel.tattoodesigns.ideas.IdeasMainCategoryFragment;
import com.alnerel.tattoodesigns.ideas.IdeasSubCategoryFragment;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Constants;
import com.alnerel.tattoodesigns.util.Logger;
import com.alnerel.tattoodesigns.util.ShareHelper;
import com.alnerel.tattoodesigns.json.JsonParser;
import com.writeshayarionphoto.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class IdeasActivity extends LocalBaseActivity {
    private String tag = IdeasActivity.class.getSimpleName();

    /**
     * Set when the notify_open extra is present; it makes onCreate open the detail screen directly
     * and makes back go to SplashActivity instead of unwinding fragments.
     */
    private boolean openedFromNotification = false;
    /**
     * The raw image_data extra, passed unchanged to IdeasDetailFragment; it is used only when
     * openedFromNotification is also true.
     */
    private String imageData;
    /**
     * Menu saved in onCreateOptionsMenu; it is null until the menu is built, so every access
     * checks it first.
     */
    private Menu optionsMenu;

    /**
     * Cached metadata JSON from the meta_data preference, parsed once in onCreate; this field and
     * the next two are cleared in onDestroy.
     */
    private String metaDataJson;
    private Type metaDataType;
    private MetaDataCategory metaDataCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_ideas);
        setupToolbar(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_dashboard);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("image_data")) {
                imageData = getIntent().getExtras().getString("image_data");
                Logger.logInfo(tag, "Image Details::" + imageData);
            }
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("notify_open")) {
                String notify_open = getIntent().getExtras().getString("notify_open");
                Logger.logInfo(tag, "notify_open::" + notify_open);
                openedFromNotification = true;
                logEvent("notify_open", "Image Details");
            }
        }

        Logger.logInfo(tag, "is_from_notification::" + openedFromNotification);
        // After recreation the fragment manager brings back the previous screen and stack. Pending
        // work is flushed, then the stack is popped and the restored fragment removed
        // synchronously, so the screen chosen below starts alone.
        if (savedInstanceState != null) {
            getSupportFragmentManager().executePendingTransactions();
            // The restored back stack is dropped too, so the first back press still finds one entry.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            Fragment ideasFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (ideasFragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(ideasFragment);
                fragmentTransaction.commitNow();
            }
        }

        // A notification tap with image data skips the category screens and opens the detail
        // fragment with both extras, so the fragment can tell it was opened from a notification.
        if (openedFromNotification && imageData != null) {
            Fragment detailFragment = new IdeasDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("image_data", imageData);
            bundle.putString("notify_open", "notify_open");
            detailFragment.setArguments(bundle);

            replaceFragment(detailFragment, IdeasDetailFragment.getFragmentTag());
        } else {
            // Otherwise the cached metadata picks the start screen. One category with exactly one
            // subcategory opens that subcategory's list by category_id. One category with any
            // other subcategory list (null, empty or several) opens the subcategory screen for its
            // parent_id. Two or more categories open the main category screen. An empty, missing
            // or unparsable cache falls back to a list with no arguments.
            metaDataJson = AppUtils.getStringPreference(initCacheManagerContext(), "meta_data", "");
            if (metaDataJson != null && metaDataJson.length() > 0) {
                // The anonymous TypeToken subclass gives JsonParser the full target type for the
                // parse below.
                metaDataType = new com.google.gson.reflect.TypeToken<MetaDataCategory>() {
                }.getType();
                metaDataCategory = new JsonParser().fromJson(metaDataJson, metaDataType);
                if (metaDataCategory != null && metaDataCategory.ideas_categoryDatas != null && !metaDataCategory.ideas_categoryDatas.isEmpty()) {
                    if (metaDataCategory.ideas_categoryDatas.size() == 1) {
                        if (metaDataCategory.ideas_categoryDatas.get(0).ideasSubCategoryDataArrayList != null && metaDataCategory.ideas_categoryDatas.get(0).ideasSubCategoryDataArrayList.size() == 1) {
                            Fragment listFragment = new IdeasListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("category_id", metaDataCategory.ideas_categoryDatas.get(0).ideasSubCategoryDataArrayList.get(0).category_id);
                            listFragment.setArguments(bundle);
                            replaceFragment(listFragment, IdeasListFragment.getFragmentName());
                        } else {
                            Fragment subCategoryFragment = new IdeasSubCategoryFragment();
                            Bundle subCategoryFragmentBundle = new Bundle();
                            subCategoryFragmentBundle.putString("parent_id", metaDataCategory.ideas_categoryDatas.get(0).category_id);
                            subCategoryFragment.setArguments(subCategoryFragmentBundle);
                            replaceFragment(subCategoryFragment, IdeasSubCategoryFragment.getFragmentName());
                        }
                    } else {
                        replaceFragment(new IdeasMainCategoryFragment(), IdeasMainCategoryFragment.getFragmentName());
                    }
                } else {
                    replaceFragment(new IdeasListFragment(), IdeasListFragment.getFragmentName());
                }
            } else {
                replaceFragment(new IdeasListFragment(), IdeasListFragment.getFragmentName());
            }
        }

        finishSetup();
        setReady(true);

    }

    /**
     * This method is responsible for replacing the fragment
     *
     * @param fragment - The fragment for getting replaced
     */
    public void replaceFragment(Fragment fragment, String name) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The arguments are the enter, exit, pop-enter and pop-exit animations, so back
            // navigation plays the two reversed ones.
            fragmentTransaction.setCustomAnimations(
                    R.anim.slide_out_right, R.anim.slide_in_left,
                    R.anim.slide_in_left_rev, R.anim.slide_out_right_rev);
            fragmentTransaction.addToBackStack(name);
            fragmentTransaction.replace(R.id.fragment_container, fragment, name);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same path goes back under both image_path and crop_path, with RESULT_OK, and the
     * activity then finishes.
     */
    public void returnImagePath(String path) {
        runAction(() -> {
            Intent intent = new Intent();
            intent.putExtra("image_path", path);
            intent.putExtra("crop_path", path);
            setResult(RESULT_OK, intent);
            finish();
        }, 2);
    }

    /**
     * Share is made visible before the detail screen opens, since the share item acts only on the
     * detail fragment; the position tells that fragment which image to show.
     */
    public void showImageDetail(int position) {
        if (optionsMenu != null) {

            MenuItem shareItem = optionsMenu.findItem(R.id.img_share);
            shareItem.setVisible(true);
        }
        runAction(() -> {
            Fragment detailFragment = new IdeasDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("image_position", position);
            detailFragment.setArguments(bundle);

            replaceFragment(detailFragment, IdeasDetailFragment.getFragmentTag());
        }, 1);
    }

    /**
     * Hides share and opens the image list filtered by categoryId.
     */
    public void showCategory(String categoryId) {
        if (optionsMenu != null) {

            MenuItem shareItem = optionsMenu.findItem(R.id.img_share);
            shareItem.setVisible(false);
        }

        runAction(() -> {
            Logger.logInfo(tag, "category_id:" + categoryId);
            Fragment listFragment = new IdeasListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("category_id", categoryId);
            listFragment.setArguments(bundle);

            replaceFragment(listFragment, IdeasListFragment.getFragmentName());
        }, 1);
    }

    /**
     * Hides share and opens the subcategory screen for parentId.
     */
    public void showSubCategory(String parentId) {
        if (optionsMenu != null) {

            MenuItem shareItem = optionsMenu.findItem(R.id.img_share);
            shareItem.setVisible(false);
        }
        runAction(() -> {
            Logger.logInfo(tag, "parent_id:" + parentId);
            Fragment subCategoryFragment = new IdeasSubCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("parent_id", parentId);
            subCategoryFragment.setArguments(bundle);

            replaceFragment(subCategoryFragment, IdeasSubCategoryFragment.getFragmentName());
        }, 1);
    }

    /**
     * This method is used for sharing the photo
     *
     * @param mediaPath   - Path of the photo
     * @param packageName - Name of the package
     */
    public void shareImage(final String mediaPath, final String packageName) {
        if (!AppUtils.isNetworkAvailable(initCacheManagerContext())) {
            dialogHelper.showSettingsDialog(initCacheManagerContext(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        } else {
            runAction(() -> {
                final File picFile = new File(mediaPath);
                if (picFile.isFile()) {
                    String ext = mediaPath.substring(mediaPath.lastIndexOf("."));
                    ext = "image/" + ext.replace(".", "");
                    Logger.logInfo(tag, "mediaPath mineType : " + ext);
                    MediaScannerConnection.scanFile(initCacheManagerContext(), new String[]{picFile.toString()},
                            new String[]{ext}, (scannedPath, picUri) -> {
                                // When the scanner returns no content URI, Android N and later get
                                // a FileProvider URI under the app's ".provider" authority,
                                // because file URIs exposed to other apps fail there; older
                                // versions use a plain file URI.
                                if (picUri == null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        picUri = FileProvider.getUriForFile(initCacheManagerContext(), getPackageName() + ".provider", picFile);
                                    } else {
                                        picUri = Uri.fromFile(picFile);
                                    }
                                }
                                Uri picUriFinal = picUri;
                                // The scan callback may arrive off the main thread, so building
                                // intents and starting activities is posted to the UI thread.
                                initCacheManagerContext().runOnUiThread(() -> {
                                    Logger.logInfo(tag, "picUri : " + picUriFinal);
                                    Logger.logInfo(tag, "picPath : " + scannedPath);
                                    String extension = scannedPath.substring(scannedPath.lastIndexOf("."));
                                    extension = extension.replace(".", "");
                                    Logger.logInfo(tag, "picUri extension : " + extension);

                                    // The special package name set_wallpaper routes to
                                    // ACTION_ATTACH_DATA, so the user picks an app to use the
                                    // image with instead of sending it.
                                    if (packageName != null && packageName.length() != 0 && packageName.equalsIgnoreCase("set_wallpaper")) {
                                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                                        wallpaperIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                        wallpaperIntent.setDataAndType(picUriFinal,
                                                "image/" + extension);
                                        wallpaperIntent.putExtra("mimeType", "image/"
                                                + extension);
                                        Intent chooserIntent = Intent.createChooser(wallpaperIntent, "Set as:");
                                        List<ResolveInfo> resInfos = getPackageManager()
                                                .queryIntentActivities(wallpaperIntent,
                                                        PackageManager.MATCH_DEFAULT_ONLY);
                                        boolean isWallShareAvailable = false;
                                        // The chooser is started only if something takes the
                                        // intent it offers; otherwise a no-app toast is shown.
                                        if (resInfos.size() > 0) {
                                            isWallShareAvailable = true;
                                        }
                                        if (isWallShareAvailable) {
                                            startActivityForResult(chooserIntent,
                                                    Constants.CODE_FIRST);
                                        } else {
                                            dialogHelper.showToast(initCacheManagerContext(), getString(R.string.no_app_found));
                                        }
                                    } else {
                                        try {
                                            /** Copying the caption to the clipboard unless the target app is WhatsApp **/
                                            if (packageName != null && !(packageName.equalsIgnoreCase("com.whatsapp"))) {
                                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                ClipData clip = ClipData.newPlainText(getString(R.string.app_name), ShareHelper.getShareText(initCacheManagerContext()));
                                                clipboard.setPrimaryClip(clip);
                                                dialogHelper.showToast(initCacheManagerContext(), getString(R.string.msg_caption_copied));
                                            }
                                        } catch (Exception e) {
                                            Logger.logException(e);
                                        }
                                        // The send carries the image as EXTRA_STREAM plus caption
                                        // text and subject; the read grant lets the receiving app
                                        // open a content URI it does not own.
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, picUriFinal);
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, ShareHelper.getShareText(initCacheManagerContext()));
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                                getString(R.string.app_name));
                                        shareIntent.setType("image/" + extension);
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        /** Checking if the package is defined then set it as the package for the intent **/
                                        if (packageName != null && packageName.length() != 0) {
                                            shareIntent.setPackage(packageName);
                                        }
                                        Intent chooserIntent = Intent.createChooser(
                                                shareIntent, "Share as:");
                                        // If nothing can take the send, for example because
                                        // setPackage named an app that is not installed, a view
                                        // chooser for the image is tried instead; if nothing
                                        // handles that either, no activity starts and no message
                                        // is shown.
                                        List<ResolveInfo> resInfos = getPackageManager()
                                                .queryIntentActivities(shareIntent,
                                                        PackageManager.MATCH_DEFAULT_ONLY);
                                        boolean isShareAvailable = false;
                                        if (resInfos.size() > 0) {
                                            isShareAvailable = true;
                                        }
                                        if (isShareAvailable) {

                                            startActivityForResult(chooserIntent,
                                                    Constants.CODE_FIRST);
                                        } else {

                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setDataAndType(picUriFinal, "image/" + extension);
                                            chooserIntent = Intent.createChooser(
                                                    intent, "Share as:");
                                            List<ResolveInfo> packageInfo = getPackageManager()
                                                    .queryIntentActivities(intent,
                                                            PackageManager.MATCH_DEFAULT_ONLY);
                                            boolean isAvailable = false;
                                            if (packageInfo.size() > 0) {
                                                isAvailable = true;
                                            }
                                            if (isAvailable) {
                                                startActivityForResult(chooserIntent,
                                                        Constants.CODE_FIRST);
                                            }
                                        }
                                    }
                                });
                            });
                }
            }, 0);
        }
    }


    /**
     * From a notification, back starts SplashActivity with CLEAR_TOP and SINGLE_TOP and finishes,
     * so the user lands at the app's start. Otherwise share is hidden and one back step is taken.
     * At the first screen that step pops its own entry and leaves the count at 0, so the second
     * call finishes the activity rather than showing an empty container.
     */
    @Override
    public void onBackPressed() {
        if (openedFromNotification) {
            Intent mainIntent = new Intent(initCacheManagerContext(), SplashActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(mainIntent, 9824);
            finish();
        } else {
            if (optionsMenu != null) {

                MenuItem shareItem = optionsMenu.findItem(R.id.img_share);
                shareItem.setVisible(false);
            }

            super.onBackPressed();
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            }
        }
    }

    /**
     * This method is called when a menu takes place
     *
     * @param menu - The action menu
     * @return - True for requesting the actions
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ideas_details, menu);
        // The menu is kept so the navigation methods and back handling can toggle the share item.
        optionsMenu = menu;
        return true;
    }

    /**
     * Drops the parsed metadata references before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        try {
            metaDataJson = null;
            metaDataType = null;
            metaDataCategory = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Home goes through onBackPressed, including the notification path, and then still reaches the
     * superclass call at the end. Share asks the detail fragment, found by its tag, to share its
     * current image; with no detail fragment the tap is consumed and nothing happens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (item.getItemId() == R.id.img_share) {
            IdeasDetailFragment ideasDetailFragment = (IdeasDetailFragment) getSupportFragmentManager().findFragmentByTag(IdeasDetailFragment.getFragmentTag());
            if (ideasDetailFragment != null) {
                ideasDetailFragment.shareCurrentImage();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
