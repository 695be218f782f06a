/*
 * Lets the user pick a border image from categories stored as JSON in the "meta_data" preference.
 * onCreateView parses the border categories and fills a horizontal category strip and a two-column
 * image grid. It then loads the first category's images at once. Tapping a category rebuilds the
 * shared imagePaths list from that category's directory fields. Tapping an image hands its path to
 * MainActivity, turns off the save menu that onCreate turned on, and goes back. With no border
 * categories the fragment goes back straight away.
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
import com.alnerel.tattoodesigns.adapters.BorderAdapter;
import com.alnerel.tattoodesigns.adapters.DirectoryCategoryAdapter;
import com.alnerel.tattoodesigns.api.ApiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnerel.tattoodesigns.json.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Logger;
import com.writeshayarionphoto.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BorderFragment extends Fragment {

    private RecyclerView borderRecycler;
    private BorderAdapter borderAdapter;
    private TextView noMediaView;

    private ImageLoader imageLoader;

    private String metaJson;
    private Type metaType;
    private MetaDataCategory metaData;
    /**
     * Full image URLs or asset URIs for the selected category. The list is rebuilt on each
     * category load and then handed to borderAdapter.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Border categories parsed from the preference. The category adapter receives this list, and
     * index 0 is loaded first.
     */
    private ArrayList<DirectoryCategoryData> categoryItems = new ArrayList<>();

    private RecyclerView categoryRecycler;
    private DirectoryCategoryAdapter categoryAdapter;

    private void refreshImagePaths() {
        // Shows the no-media text only for an empty list and hides it otherwise; the visibility
        // checks only skip redundant calls. This needs noMediaView and borderAdapter, so it can
        // run only after onCreateView has set them.
        if (imagePaths == null || imagePaths.size() <= 0) {
            if (noMediaView.getVisibility() == View.GONE) {
                noMediaView.setVisibility(View.VISIBLE);
            }
        } else {
            if (noMediaView.getVisibility() == View.VISIBLE) {
                noMediaView.setVisibility(View.GONE);
            }
        }
        borderAdapter.setItems(imagePaths);
    }

    /**
     * If getInstance throws, the exception is only logged and imageLoader keeps its previous
     * value, which both adapters then receive.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Rebuilds categoryItems from scratch on each call. A missing or empty preference, a null
     * parse result, or no border categories all leave the list empty, and onCreateView then goes back.
     */
    private void loadMetaData() {
        categoryItems.clear();
        // A missing preference yields the empty default, which skips parsing entirely.
        metaJson = AppUtils.getStringPreference(getActivity(), "meta_data", "");
        if (metaJson != null && metaJson.length() > 0) {
            // The anonymous TypeToken subclass captures MetaDataCategory as a Type for the JSON
            // parser.
            metaType = new TypeToken<MetaDataCategory>() {
            }.getType();
            metaData = new JsonParser().fromJson(metaJson, metaType);
            if (metaData != null && metaData.border_categoryDatas != null && !metaData.border_categoryDatas.isEmpty()) {
                categoryItems.addAll(metaData.border_categoryDatas);
            }
        }
    }

    /**
     * Each URL is built as base path + dir_common_path + dir_path + category_id + file name. Empty
     * or null prefixes are skipped and no separators are added, so stored values must carry their
     * own slashes. Example: common "a/", dir_path "b/", id "c/" and file "1.png" give base +
     * "a/b/c/1.png".
     */
    private void loadCategoryImages(int index, DirectoryCategoryData data) {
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

        // The first category also offers the bundled border from the assets
        if(index==0) {
            // Inserting at position 0 puts the asset first in the grid and keeps the list
            // non-empty, so the no-media text never shows for index 0.
            imagePaths.add(0,"assets://border_00.png");
        }

        refreshImagePaths();
    }

    public static String fragmentName() {
        return "BorderFragment";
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
        View v = inflater.inflate(R.layout.fragment_border, container, false);

        // The loader must be set before either adapter is built, because each adapter receives it
        // in its constructor.
        initImageLoader();

        // Parsing runs before the category adapter gets the list, so the adapter starts out
        // filled.
        loadMetaData();

        noMediaView = v.findViewById(R.id.imgNoMedia);
        // Starting hidden lets refreshImagePaths set the visibility from the first load.
        noMediaView.setVisibility(View.GONE);

        categoryRecycler = v.findViewById(R.id.list_directory_category);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());

        categoryAdapter = new DirectoryCategoryAdapter(getActivity(), imageLoader);
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setItems(categoryItems);
        categoryRecycler.setHasFixedSize(true);
        // The clicked view's tag carries its category, and a null tag is ignored. The listener's
        // pos is passed on and decides whether the bundled asset border is prepended.
        categoryAdapter.setOnItemClickListener((pos, view) -> {
            DirectoryCategoryData data = (DirectoryCategoryData) view.getTag();
            if (data != null) {
                loadCategoryImages(pos, data);
            }
        });

        borderRecycler = v.findViewById(R.id.list_border);
        borderRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        borderRecycler.setItemAnimator(new DefaultItemAnimator());
        borderAdapter = new BorderAdapter(imageLoader);
        borderRecycler.setAdapter(borderAdapter);
        borderRecycler.setHasFixedSize(true);

        // The tag holds the image path. A null or empty path, or a host other than MainActivity,
        // does nothing.
        borderAdapter.setOnItemClickListener((pos, view) -> {
            String path = (String) view.getTag();
            if (path != null && path.length() != 0) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setBorderPath(path);
                    ((MainActivity) getActivity()).setSaveMenuVisible(false);
                    // Going back closes this picker after the path has been handed over.
                    getActivity().onBackPressed();
                }
            }
        });

        if (categoryItems.size() != 0) {
            // A single category needs no strip, so the strip is hidden and that category's images
            // show directly.
            if(categoryItems.size()==1){
                categoryRecycler.setVisibility(View.GONE);
            }
            else {
                categoryRecycler.setVisibility(View.VISIBLE);
            }
            // This must come after borderAdapter and noMediaView exist, because refreshImagePaths
            // uses both. Index 0 also adds the asset border.
            loadCategoryImages(0, categoryItems.get(0));

        } else {
            // With no border categories there is nothing to pick, so the fragment leaves at once.
            // The inflated view is still returned.
            getActivity().onBackPressed();
        }

        return v;
    }

    @Override
    public void onDestroy() {
        // The catch covers fields that are still null if onCreateView never completed, so super.onDestroy is always
        // reached.
        try {
            metaJson = null;
            metaType = null;
            metaData = null;
            imagePaths.clear();
            borderAdapter.clearItems();
            borderRecycler.removeAllViewsInLayout();
            // Setting a null adapter makes the RecyclerView release its adapter.
            borderRecycler.setAdapter(null);

            categoryItems.clear();
            categoryAdapter.clearItems();
            categoryRecycler.removeAllViewsInLayout();
            categoryRecycler.setAdapter(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
