/*
 * Hosts a single fragment container for browsing shayari texts: main categories, sub-categories,
 * text lists and a details view. onCreate picks the first fragment from the notification extras or
 * from category metadata stored in preferences. From there the fragments move on by calling the
 * public open methods, each of which replaces the container and pushes a back-stack entry. The
 * share and favourite menu items are shown only for the details view and forward to that fragment.
 * shareText and finishWithShayari let fragments send text to other apps or return it to the
 * caller.
 */
package com.alnerel.tattoodesigns;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.objects.MetaDataCategory;
import com.alnerel.tattoodesigns.shayaridetails.ShayariDetailsFragment;
import com.alnerel.tattoodesigns.shayaridetails.ShayariListFragment;
import com.alnerel.tattoodesigns.shayaridetails.ShayariMainCategoryFragment;
import com.alnerel.tattoodesigns.shayaridetails.ShayariSubCategoryFragment;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Constants;
import com.alnerel.tattoodesigns.util.Logger;
import com.alnerel.tattoodesigns.util.ShareHelper;
import com.writeshayarionphoto.R;

import java.lang.reflect.Type;

/**
 * The type Shayari  activity.
 */
public class ShayariActivity extends LocalBaseActivity {

    /**
     * The Tag.
     */
    private String tag = ShayariActivity.class.getSimpleName();


    /**
     * Raw JSON read from the meta_data preference; it is parsed once in onCreate and cleared in
     * onDestroy.
     */
    private String metaDataJson;
    /**
     * Text passed under shayari_data. When notify_open is also present, onCreate opens the details
     * view with it directly.
     */
    private String shayariData;
    private Type metaDataType;
    private MetaDataCategory metaData;
    /**
     * Set only when the menu is inflated; until then, setShareMenuHidden changes nothing.
     */
    public Menu optionsMenu;


    /**
     * True when the activity was launched with notify_open. Back then restarts from SplashActivity
     * instead of popping fragments.
     */
    private boolean fromNotification = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_shayari);
        setupToolbar(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_dashboard);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("shayari_data")) {

            shayariData = getIntent().getExtras().getString("shayari_data");
            Logger.logError(tag, "Shayari Details::" + shayariData);
        }

        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("notify_open")) {

            String notifyOpen = getIntent().getExtras().getString("notify_open");
            Logger.logError(tag, "notify_open::" + notifyOpen);
            fromNotification = true;
            logEvent("notify_open", "Image Details");
        }

        Logger.logError(tag, "is_from_notification::" + fromNotification);

        if (savedInstanceState != null) {
            // Pending transactions run first, so the pop and the lookup below see the restored
            // fragments.
            getSupportFragmentManager().executePendingTransactions();
            // The restored back stack is dropped too, so the first back press still finds one entry.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Any fragment restored into the container is removed, because the code below always
            // adds a new one.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            }
        }


        // A notification that carries data opens the details view straight away with the share
        // items shown, and notify_open is passed on to the fragment.
        if (fromNotification && shayariData != null) {

            setShareMenuHidden(false);

            String tag = ShayariDetailsFragment.getFragmentName();
            Fragment fragment = new ShayariDetailsFragment();

            Bundle args = new Bundle();
            args.putString("shayari_data", shayariData);
            args.putString("notify_open", "notify_open");
            fragment.setArguments(args);
            replaceFragment(fragment, tag);


        } else {


            // Otherwise the first screen depends on the stored categories. One category with three
            // sub-categories opens the sub-category list for that category. Two or more categories
            // open the main category list. Missing, empty or unparsed metadata opens a text list
            // with no category id.
            metaDataJson = AppUtils.getStringPreference(initCacheManagerContext(), "meta_data", "");
            if (metaDataJson != null && metaDataJson.length() > 0) {
                metaDataType = new com.google.gson.reflect.TypeToken<MetaDataCategory>() {
                }.getType();
                metaData = new com.alnerel.tattoodesigns.json.JsonParser().fromJson(metaDataJson, metaDataType);
                if (metaData != null && metaData.shayari_categoryDatas != null && !metaData.shayari_categoryDatas.isEmpty()) {

                    // With one category, exactly one sub-category skips both category screens; a
                    // null sub-category list or any other size goes to the sub-category screen.
                    if (metaData.shayari_categoryDatas.size() == 1) {

                        if (metaData.shayari_categoryDatas.get(0).shayariSubCategoryDataArrayList != null &&
                                metaData.shayari_categoryDatas.get(0).shayariSubCategoryDataArrayList.size() == 1) {

                            // Single sub-category: open its shayari list
                            setShareMenuHidden(true);
                            String tag = ShayariListFragment.getFragmentTag();
                            Fragment fragment = new ShayariListFragment();

                            Bundle args = new Bundle();
                            args.putString("category_id", metaData.shayari_categoryDatas.get(0).shayariSubCategoryDataArrayList.get(0).id);
                            fragment.setArguments(args);
                            replaceFragment(fragment, tag);

                        } else {

                            setShareMenuHidden(true);
                            String tag = ShayariSubCategoryFragment.getFragmentName();
                            Fragment fragment = new ShayariSubCategoryFragment();

                            Bundle args = new Bundle();
                            args.putString("parent_id", metaData.shayari_categoryDatas.get(0).id);
                            fragment.setArguments(args);
                            replaceFragment(fragment, tag);
                        }
                    } else {
                        setShareMenuHidden(true);
                        String tag = ShayariMainCategoryFragment.getFragmentName();
                        Fragment fragment = new ShayariMainCategoryFragment();
                        replaceFragment(fragment, tag);
                    }
                } else {
                    setShareMenuHidden(true);
                    String tag = ShayariListFragment.getFragmentTag();
                    Fragment fragment = new ShayariListFragment();
                    replaceFragment(fragment, tag);
                }
            } else {
                setShareMenuHidden(true);
                String tag = ShayariListFragment.getFragmentTag();
                Fragment fragment = new ShayariListFragment();
                replaceFragment(fragment, tag);
            }
        }


        finishSetup();
        setReady(true);


    }


    /**
     * Passing true hides the share and favourite items, false shows them.
     */
    public void setShareMenuHidden(boolean hideItems) {
        if (hideItems) {
            if (optionsMenu != null) {
                optionsMenu.findItem(R.id.img_share).setVisible(false);
                optionsMenu.findItem(R.id.img_favourite).setVisible(false);
            }
        } else {
            if (optionsMenu != null) {
                optionsMenu.findItem(R.id.img_share).setVisible(true);
                optionsMenu.findItem(R.id.img_favourite).setVisible(true);
            }
        }
    }


    /**
     * Returns the text to the caller under shayari_path with RESULT_OK, then closes.
     */
    public void finishWithShayari(String text) {
        runAction(() -> {
            Intent intent = new Intent();
            intent.putExtra("shayari_path", text);
            setResult(RESULT_OK, intent);
            finish();
        }, 2);

    }

    /**
     * Opens the details view at the given position. The menu change happens at once, while the
     * fragment swap goes through runAction.
     */
    public void openStatusFragment(int statusPosition) {
        setShareMenuHidden(false);
        runAction(() -> {
            Fragment fragment = new ShayariDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("status_position", statusPosition);
            fragment.setArguments(bundle);
            replaceFragment(fragment, ShayariDetailsFragment.getFragmentName());
        }, 1);

    }

    public void openCategoryFragment(String category_id) {
        setShareMenuHidden(true);
        runAction(() -> {

            // This log line runs before the local tag is declared, so it uses the class log tag;
            // the local then holds the list fragment's tag.
            Logger.logError(tag, "category_id:" + category_id);
            String tag = ShayariListFragment.getFragmentTag();
            Fragment fragment = new ShayariListFragment();
            Bundle args = new Bundle();
            args.putString("category_id", category_id);
            fragment.setArguments(args);
            replaceFragment(fragment, tag);
        }, 1);
    }


    /**
     * Opens the sub-category list under parent_id with the share items hidden, using the same
     * runAction path as openCategoryFragment.
     */
    public void openSubCategoryFragment(String parent_id) {
        setShareMenuHidden(true);
        runAction(() -> {
            Logger.logError(tag, "parent_id:" + parent_id);
            String tag = ShayariSubCategoryFragment.getFragmentName();
            Fragment fragment = new ShayariSubCategoryFragment();
            Bundle args = new Bundle();
            args.putString("parent_id", parent_id);
            fragment.setArguments(args);
            replaceFragment(fragment, tag);
        }, 1);
    }

    /**
     * Shares the text with a From line holding the app's short URL. For example, Hello becomes
     * Hello, a newline, then From : and the URL. The network check comes first; without a
     * connection nothing is copied or sent.
     */
    public void shareText(String text, String packageName) {


        if (!AppUtils.isNetworkAvailable(initCacheManagerContext())) {
            dialogHelper.showSettingsDialog(initCacheManagerContext(), getString(R.string.title_connection),
                    getString(R.string.msg_connection_not_available), false);
            return;
        }


        String app_url = ShareHelper.getShortUrl(initCacheManagerContext());
        String source_url = "\n From : " + app_url;


        String textWithLink = text + source_url;

        runAction(() -> {

            try {
                // The same text, link included, is copied to the clipboard for every target before
                // the chooser opens. A failure is logged and sharing continues.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.message), textWithLink);
                clipboard.setPrimaryClip(clip);
                dialogHelper.showToast(initCacheManagerContext(), getString(R.string.msg_caption_copied));

            } catch (Exception e) {
                Logger.logException(e);
            }

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, textWithLink);

            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // A named package limits the share to that app, so the query below counts zero when it
            // is not installed, and a toast replaces the chooser.
            if (packageName != null && packageName.length() != 0)
                sharingIntent.setPackage(packageName);

            Intent shareIntent = Intent.createChooser(sharingIntent, "Share On...");
            int size = getPackageManager().queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY).size();
            if (size > 0) {

                startActivityForResult(shareIntent, Constants.CODE_FIRST);
            } else {
                dialogHelper.showToast(initCacheManagerContext(), getString(R.string.no_app_found));
            }


        }, 0);


    }


    @Override
    public void onBackPressed() {
        // From a notification there may be nothing behind this activity, so back opens
        // SplashActivity and closes this one. If SplashActivity is already in the task, the
        // activities above it are cleared.
        if (fromNotification) {

            Intent intent = new Intent(initCacheManagerContext(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 9824);
            finish();
        } else {
            // Every fragment, the first one included, sits on the back stack, so the first super
            // call pops one. If that empties the stack, the container would be blank, so the
            // second call finishes the activity.
            setShareMenuHidden(true);
            super.onBackPressed();
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Swaps the container's fragment and records the swap under tag on the back stack. The four
     * animations are enter, exit, pop enter and pop exit, in that order. commitAllowingStateLoss
     * lets this run after state is saved instead of throwing, at the cost of that transaction not
     * being kept. Other errors are printed and the screen stays as it was.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_in_left_rev, R.anim.slide_out_right_rev);
            transaction.addToBackStack(tag);
            transaction.replace(R.id.fragment_container, fragment, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shayari_details, menu);
        // Stored so setShareMenuHidden can reach the share and favourite items later.
        optionsMenu = menu;
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            metaDataJson = null;
            metaDataType = null;
            metaData = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home also goes through onBackPressed, then falls through to super because neither item
        // id below matches.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        if (item.getItemId() == R.id.img_share) {
            // Share and favourite act on the details fragment found by its tag. If that fragment
            // is not showing, the tap is consumed and nothing happens.
            ShayariDetailsFragment fragment = (ShayariDetailsFragment) getSupportFragmentManager().findFragmentByTag(ShayariDetailsFragment.getFragmentName());
            if (fragment != null) {
                fragment.shareShayari();
            }
            return true;
        }

        if (item.getItemId() == R.id.img_favourite) {

            ShayariDetailsFragment fragment = (ShayariDetailsFragment) getSupportFragmentManager().findFragmentByTag(ShayariDetailsFragment.getFragmentName());
            if (fragment != null) {
                fragment.toggleFavourite();
            }
            return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
