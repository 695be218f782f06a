/*
 * Lets the user pick a sticker image from categories held in the "meta_data" JSON preference.
 * onCreateView parses the sticker categories into a horizontal category strip and a two-column
 * image grid, then shows the first category's images. Choosing a category rebuilds imagePaths from
 * that category's directory fields and hands the list to stickerAdapter. Choosing an image sends
 * its path to MainActivity, hides the save menu that onCreate showed, and pops back. When no
 * sticker categories exist the fragment pops back immediately.
 */
package com.alnerel.tattoodesigns.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.DirectoryCategoryData;
import com.android.objects.MetaDataCategory;
import com.alnerel.tattoodesigns.MainActivity;
import com.alnerel.tattoodesigns.adapters.DirectoryCategoryAdapter;
import com.alnerel.tattoodesigns.adapters.StickerAdapter;
import com.alnerel.tattoodesigns.api.ApiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnerel.tattoodesigns.json.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Logger;
import com.writeshayarionphoto.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StickerFragment extends Fragment {

    private RecyclerView stickerRecycler;
    private StickerAdapter stickerAdapter;
    private TextView noMediaView;

    private ImageLoader imageLoader;

    private String metaJson;
    private Type metaType;
    private MetaDataCategory metaData;
    /**
     * URLs for the current category's stickers, cleared and refilled on every category load.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Sticker categories read from the preference. The first one is shown when the view is
     * created.
     */
    private ArrayList<DirectoryCategoryData> categoryItems = new ArrayList<>();

    private RecyclerView categoryRecycler;
    private DirectoryCategoryAdapter categoryAdapter;

    private void refreshImagePaths() {
        categoryItems.clear();
        // The no-media text is visible exactly when there are no sticker URLs; the inner checks
        // only avoid redundant visibility changes.
        if (imagePaths == null || imagePaths.size() <= 0) {
            if (noMediaView.getVisibility() == View.GONE) {
                noMediaView.setVisibility(View.VISIBLE);
            }
        } else {
            if (noMediaView.getVisibility() == View.VISIBLE) {
                noMediaView.setVisibility(View.GONE);
            }
        }
        stickerAdapter.setItems(imagePaths);
    }

    /**
     * A failure is logged, not rethrown, and imageLoader is left as it was for both adapters.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Starts from an empty categoryItems. No stored JSON, a null parse, or no sticker categories
     * keep it empty, which makes onCreateView go back.
     */
    private void loadMetaData() {
        categoryItems.clear();
        // An empty default means a missing preference skips parsing.
        metaJson = AppUtils.getStringPreference(getActivity(), "meta_data", "");
        if (metaJson != null && metaJson.length() > 0) {
            // TypeToken's anonymous subclass keeps the generic type so the parser can build a
            // MetaDataCategory.
            metaType = new TypeToken<MetaDataCategory>() {
            }.getType();
            metaData = new JsonParser().fromJson(metaJson, metaType);
            if (metaData != null && metaData.stickers_categoryDatas != null && !metaData.stickers_categoryDatas.isEmpty()) {
                categoryItems.addAll(metaData.stickers_categoryDatas);
            }
        }
    }

    /**
     * URLs are concatenated as base path, dir_common_path, dir_path, category_id and file name,
     * with empty or null prefixes left out and no separators inserted. Example: dir_path "s/", id
     * "7/", no common path and file "x.png" give base + "s/7/x.png". Unlike the border picker, no
     * bundled asset is added.
     */
    private void loadCategoryImages(DirectoryCategoryData data) {
        imagePaths.clear();
        String dirPath;
        if (data.dir_path == null || data.dir_path.length() == 0) {
            dirPath = data.category_id;
        } else {
            dirPath = data.dir_path + data.category_id;
        }

        if (data.dir_common_path != null && data.dir_common_path.length() != 0) {
            dirPath = data.dir_common_path + dirPath;
        }

        if (data.dirDataArrayList != null && !data.dirDataArrayList.isEmpty()) {
            for (int i = 0; i < data.dirDataArrayList.size(); i++) {
                imagePaths.add(ApiHelper.getBasePath() + dirPath + data.dirDataArrayList.get(i));
            }
        }
        refreshImagePaths();
    }

    public static String fragmentName() {
        return "StickerFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setSaveMenuVisible(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sticker, container, false);

        // This has to precede adapter construction, since both adapters take the loader.
        initImageLoader();

        // Filling categoryItems first means the category adapter starts with data.
        loadMetaData();

        noMediaView = v.findViewById(R.id.imgNoMedia);
        // Hidden at first, so the first refresh decides whether the text appears.
        noMediaView.setVisibility(View.GONE);

        categoryRecycler = v.findViewById(R.id.list_directory_category);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());

        categoryAdapter = new DirectoryCategoryAdapter(getActivity(), imageLoader);
        categoryRecycler.setAdapter(categoryAdapter);

        categoryAdapter.setItems(categoryItems);
        categoryRecycler.setHasFixedSize(true);
        // The category comes from the view's tag, and taps with a null tag do nothing.
        categoryAdapter.setOnItemClickListener((pos, view) -> {
            DirectoryCategoryData data = (DirectoryCategoryData) view.getTag();
            if (data != null) {
                loadCategoryImages(data);
            }
        });

        stickerRecycler = v.findViewById(R.id.list_sticker);
        stickerRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        stickerRecycler.setItemAnimator(new DefaultItemAnimator());
        stickerAdapter = new StickerAdapter(imageLoader);
        stickerRecycler.setAdapter(stickerAdapter);
        stickerRecycler.setHasFixedSize(true);

        // The view tag carries the sticker URL. Null or empty tags, or a host that is not
        // MainActivity, are ignored.
        stickerAdapter.setOnItemClickListener((pos, view) -> {
            String path = (String) view.getTag();
            if (path != null && path.length() != 0) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setStickerPath(path);
                    ((MainActivity) getActivity()).setSaveMenuVisible(false);
                    // Leaving after the path is stored returns the user to the screen that opened
                    // the picker.
                    getActivity().onBackPressed();
                }
            }
        });

        if (categoryItems.size() != 0) {
            // With one category the strip would offer no choice, so it is hidden.
            if(categoryItems.size()==1){
                categoryRecycler.setVisibility(View.GONE);
            }
            else {
                categoryRecycler.setVisibility(View.VISIBLE);
            }
            // This is called only after stickerAdapter and noMediaView are assigned, because
            // refreshImagePaths depends on them.
            loadCategoryImages(categoryItems.get(0));
        } else {
            // No sticker categories means nothing to show, so the fragment goes back while still
            // returning its view.
            getActivity().onBackPressed();
        }
        return v;
    }

    @Override
    public void onDestroy() {
        // Exceptions from fields left null by an incomplete onCreateView are swallowed here so that super.onDestroy
        // still runs.
        try {
            metaJson = null;
            metaType = null;
            metaData = null;
            imagePaths.clear();

            categoryItems.clear();
            categoryAdapter.clearItems();
            categoryRecycler.removeAllViewsInLayout();
            categoryRecycler.setAdapter(null);

            stickerAdapter.clearItems();
            stickerRecycler.removeAllViewsInLayout();
            // A null adapter makes the RecyclerView drop its reference to stickerAdapter.
            stickerRecycler.setAdapter(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
