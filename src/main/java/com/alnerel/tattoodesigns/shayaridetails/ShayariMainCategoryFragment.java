/*
 * Shows the top-level shayari categories in a vertical RecyclerView. onCreateView reads the cached
 * "meta_data" JSON preference and parses it into MetaDataCategory. It copies that object's
 * category list into categories, appends a favourites entry and hands the list to
 * MainCategoryAdapter. A click reads the category from the clicked view's tag and asks the hosting
 * ShayariActivity to open either the sub-category screen or the category screen. onDestroy drops
 * the parsed data and detaches the adapter.
 */
package com.alnerel.tattoodesigns.shayaridetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.MetaDataCategory;
import com.android.objects.ShayariMainCategoryData;
import com.alnerel.tattoodesigns.ShayariActivity;
import com.alnerel.tattoodesigns.adapters.MainCategoryAdapter;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Logger;
import com.alnerel.tattoodesigns.json.JsonParser;
import com.writeshayarionphoto.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

public class ShayariMainCategoryFragment extends Fragment {

    /**
     * Stays null if ImageLoader.getInstance() throws, and is then passed to the adapter as null.
     */
    private ImageLoader imageLoader;
    /**
     * The same list object is handed to adapter.setItems, and loadCategories refills it in place.
     */
    private ArrayList<ShayariMainCategoryData> categories = new ArrayList<>();
    private RecyclerView recyclerView;
    private MainCategoryAdapter adapter;
    private String metaDataJson;
    private Type metaDataType;
    private MetaDataCategory metaData;

    public static String getFragmentName() {
        return "ShayariMainCategoryFragment";
    }

    private void initImageLoader() {
        // Universal Image Loader's shared singleton; failures are logged rather than thrown.
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void loadCategories() {
        // Objects.requireNonNull throws if getActivity() returns null, so this must run while getActivity() is
        // non-null. A missing preference gives "", which leaves the list empty.
        metaDataJson = AppUtils.getStringPreference(Objects.requireNonNull(getActivity()), "meta_data", "");
        // Clearing first keeps a repeated call from duplicating entries.
        categories.clear();
        if (metaDataJson != null && metaDataJson.length() > 0) {
            // The anonymous TypeToken subclass captures the full type for the JSON parser.
            metaDataType = new TypeToken<MetaDataCategory>() {
            }.getType();
            metaData = new JsonParser().fromJson(metaDataJson, metaDataType);
            // A null parse result or an empty category list still leaves the favourites entry. For
            // example, JSON with three categories gives four rows, with favourites last.
            if (metaData != null) {
                if (metaData.shayari_categoryDatas != null && !metaData.shayari_categoryDatas.isEmpty()) {
                    categories.addAll(metaData.shayari_categoryDatas);
                }
            }

            // Extra entry that opens the favourite shayari list
            ShayariMainCategoryData data = new ShayariMainCategoryData();
            // "-999" in parent_id is the marker the click handler checks for the favourites entry.
            data.parent_id = "-999";
            data.id = "-999";
            // getString needs the fragment to be attached, like the getActivity() call above.
            data.name = getString(R.string.title_favourite_shayari);
            categories.add(data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shayari_main_category, container, false);
        initImageLoader();
        // Must run before adapter.setItems so the adapter receives the filled list.
        loadCategories();
        recyclerView = (RecyclerView) view.findViewById(R.id.list_shayari_main_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getActivity()), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MainCategoryAdapter(Objects.requireNonNull(getActivity()), imageLoader);
        recyclerView.setAdapter(adapter);
        adapter.setItems(categories);
        adapter.setOnItemClickListener((position, clickedView) -> {
            // Rows whose tag is null are ignored.
            ShayariMainCategoryData category = (ShayariMainCategoryData) clickedView.getTag();
            if (category != null) {
                // A category with a non-empty sub-category list opens the sub-category screen,
                // keyed by this category's id.
                if (category.shayariSubCategoryDataArrayList != null && !category.shayariSubCategoryDataArrayList.isEmpty()) {
                    if (getActivity() instanceof ShayariActivity) {
                        ShayariActivity activity = ((ShayariActivity) getActivity());
                        if (activity != null) {
                            activity.openSubCategoryFragment(category.id);
                        }
                    }
                } else {
                    // The favourites entry matches here, ignoring case, and opens the category
                    // screen with id "-999".
                    if (category.parent_id != null && category.parent_id.equalsIgnoreCase("-999")) {
                        if (getActivity() instanceof ShayariActivity) {
                            ShayariActivity activity = ((ShayariActivity) getActivity());
                            if (activity != null) {
                                activity.openCategoryFragment(category.id);
                            }
                        }
                    } else {
                        // Ordinary categories without sub-categories open the category screen with
                        // their own id.
                        if (getActivity() instanceof ShayariActivity) {
                            ShayariActivity activity = ((ShayariActivity) getActivity());
                            if (activity != null) {
                                activity.openCategoryFragment(category.id);
                            }
                        }
                    }
                }


            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Any exception here, such as adapter or recyclerView being null when no view was created,
        // is printed and swallowed so that super.onDestroy() still runs.
        try {
            metaDataJson = null;
            metaDataType = null;
            metaData = null;
            categories.clear();
            adapter.clear();
            recyclerView.removeAllViewsInLayout();
            // Setting the adapter to null detaches it from the RecyclerView.
            recyclerView.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
