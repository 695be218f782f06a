/*
 * Lets the user pick a tattoo image, with categories taken from the JSON stored under the
 * "meta_data" preference. onCreateView reads the tattoo categories into a horizontal strip and a
 * two-column grid, and shows the first category right away. Each category tap rebuilds imagePaths
 * from that category's directory fields and passes the list to tattooAdapter. An image tap gives
 * its path to MainActivity, hides the save menu that onCreate enabled, and goes back. If there are
 * no tattoo categories, the fragment goes back at once.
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
import com.alnerel.tattoodesigns.adapters.TattooAdapter;
import com.alnerel.tattoodesigns.api.ApiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnerel.tattoodesigns.json.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Logger;
import com.writeshayarionphoto.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TattoosFragment extends Fragment {

    private RecyclerView tattooRecycler;
    private TattooAdapter tattooAdapter;
    private TextView noMediaView;

    private ImageLoader imageLoader;

    private String metaJson;
    private Type metaType;
    private MetaDataCategory metaData;
    /**
     * Tattoo image URLs for whichever category was loaded last.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Tattoo categories from the preference. The adapter shows them, and entry 0 is loaded on
     * creation.
     */
    private ArrayList<DirectoryCategoryData> categoryItems = new ArrayList<>();

    private RecyclerView categoryRecycler;
    private DirectoryCategoryAdapter categoryAdapter;

    private void refreshImagePaths() {
        // An empty list shows the no-media text and a non-empty one hides it; calls are made only
        // when the visibility actually changes.
        if (imagePaths == null || imagePaths.size() <= 0) {
            if (noMediaView.getVisibility() == View.GONE) {
                noMediaView.setVisibility(View.VISIBLE);
            }
        } else {
            if (noMediaView.getVisibility() == View.VISIBLE) {
                noMediaView.setVisibility(View.GONE);
            }
        }
        tattooAdapter.setItems(imagePaths);
    }

    /**
     * Errors are logged only. imageLoader then keeps its earlier value and is given to both
     * adapters as is.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Clears categoryItems first. An empty preference, a null parse, or no tattoo categories leave
     * it empty, and onCreateView then goes back.
     */
    private void loadMetaData() {
        categoryItems.clear();
        // The empty default for a missing key skips parsing.
        metaJson = AppUtils.getStringPreference(getActivity(), "meta_data", "");
        if (metaJson != null && metaJson.length() > 0) {
            // TypeToken preserves MetaDataCategory as a runtime Type for the parser.
            metaType = new TypeToken<MetaDataCategory>() {
            }.getType();
            metaData = new JsonParser().fromJson(metaJson, metaType);
            if (metaData != null && metaData.tattoos_categoryDatas != null && !metaData.tattoos_categoryDatas.isEmpty()) {
                categoryItems.addAll(metaData.tattoos_categoryDatas);
            }
        }
    }

    /**
     * The path is base path + dir_common_path + dir_path + category_id + file name. Empty or null
     * parts are dropped and nothing is inserted between them. Example: common "t/", dir_path
     * empty, id "9/" and file "a.jpg" give base + "t/9/a.jpg". An empty file list leads to the
     * no-media text.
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
        return "TattoosFragment";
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
        View v = inflater.inflate(R.layout.fragment_tattoos, container, false);

        // Both adapters take the loader in their constructors, so it is fetched first.
        initImageLoader();

        // The category list is filled before the category adapter receives it.
        loadMetaData();

        noMediaView = v.findViewById(R.id.imgNoMedia);
        // Hidden until the first refresh decides from the loaded list.
        noMediaView.setVisibility(View.GONE);

        categoryRecycler = v.findViewById(R.id.list_directory_category);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());

        categoryAdapter = new DirectoryCategoryAdapter(getActivity(), imageLoader);
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setItems(categoryItems);
        categoryRecycler.setHasFixedSize(true);
        // A tap reads its category from the view tag, and a null tag is skipped.
        categoryAdapter.setOnItemClickListener((pos, view) -> {
            DirectoryCategoryData data = (DirectoryCategoryData) view.getTag();
            if (data != null) {
                loadCategoryImages(data);
            }
        });

        tattooRecycler = v.findViewById(R.id.list_tattoos);
        tattooRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        tattooRecycler.setItemAnimator(new DefaultItemAnimator());
        tattooAdapter = new TattooAdapter(imageLoader);
        tattooRecycler.setAdapter(tattooAdapter);
        tattooRecycler.setHasFixedSize(true);

        // The view tag is the tattoo URL. Empty or null tags, or a host that is not MainActivity,
        // are ignored.
        tattooAdapter.setOnItemClickListener((pos, view) -> {
            String path = (String) view.getTag();
            if (path != null && path.length() != 0) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setTattooPath(path);
                    ((MainActivity) getActivity()).setSaveMenuVisible(false);
                    // Popping back returns to the screen that opened this picker, now that the
                    // path is set.
                    getActivity().onBackPressed();
                }
            }
        });

        if (categoryItems.size() != 0) {
            // A lone category is shown without its strip, because there is nothing to switch to.
            if(categoryItems.size()==1){
                categoryRecycler.setVisibility(View.GONE);
            }
            else {
                categoryRecycler.setVisibility(View.VISIBLE);
            }
            // This comes after tattooAdapter and noMediaView are set, because refreshImagePaths
            // uses both.
            loadCategoryImages(categoryItems.get(0));
        } else {
            // Without tattoo categories the fragment pops back, though the view is still returned.
            getActivity().onBackPressed();
        }
        return v;
    }

    @Override
    public void onDestroy() {
        // Catching here lets super.onDestroy run even when fields were never set by onCreateView.
        try {
            metaJson = null;
            metaType = null;
            metaData = null;
            imagePaths.clear();

            categoryItems.clear();
            categoryAdapter.clearItems();
            categoryRecycler.removeAllViewsInLayout();
            categoryRecycler.setAdapter(null);

            tattooAdapter.clearItems();
            tattooRecycler.removeAllViewsInLayout();
            // Detaching the adapter lets the RecyclerView release tattooAdapter.
            tattooRecycler.setAdapter(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
