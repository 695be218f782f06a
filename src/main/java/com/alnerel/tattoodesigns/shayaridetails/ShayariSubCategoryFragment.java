/*
 * Lists the sub-categories of one shayari category, chosen by the "parent_id" fragment argument.
 * onCreate reads that id. onCreateView then parses the cached "meta_data" JSON preference and
 * collects the sub-categories of each category whose id matches, ignoring case. It shows them
 * through SubCategoryAdapter. A click asks the hosting ShayariActivity to open the category screen
 * for the tapped sub-category's id.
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
import com.android.objects.ShayariSubCategoryData;
import com.alnerel.tattoodesigns.ShayariActivity;
import com.alnerel.tattoodesigns.adapters.SubCategoryAdapter;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Logger;
import com.alnerel.tattoodesigns.json.JsonParser;
import com.writeshayarionphoto.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

public class ShayariSubCategoryFragment extends Fragment {

    /**
     * Set in onCreate, which runs before onCreateView, so it is ready when loadCategories reads
     * it.
     */
    private String parentId;
    private ImageLoader imageLoader;
    private ArrayList<ShayariSubCategoryData> subCategories = new ArrayList<>();
    private RecyclerView recyclerView;
    private SubCategoryAdapter adapter;
    private String metaDataJson;
    private Type metaDataType;
    private MetaDataCategory metaData;

    public static String getFragmentName() {
        return "ShayariSubCategoryFragment";
    }

    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "parent_id" argument, parentId stays null and getActivity().onBackPressed() is called.
        // loadCategories then matches nothing, because equalsIgnoreCase(null) is false.
        if (getArguments() != null && getArguments().containsKey("parent_id")) {
            parentId = getArguments().getString("parent_id");
        } else {
            getActivity().onBackPressed();
        }
    }

    private void loadCategories() {
        metaDataJson = AppUtils.getStringPreference(Objects.requireNonNull(getActivity()), "meta_data", "");
        // Cleared before refilling so a repeated call does not duplicate rows.
        subCategories.clear();
        // An empty preference leaves the list empty. Unlike the main category fragment, no
        // favourites entry is added here.
        if (metaDataJson != null && metaDataJson.length() > 0) {
            metaDataType = new TypeToken<MetaDataCategory>() {
            }.getType();
            metaData = new JsonParser().fromJson(metaDataJson, metaDataType);
            if (metaData != null) {
                if (metaData.shayari_categoryDatas != null && !metaData.shayari_categoryDatas.isEmpty()) {
                    // Every category whose id matches is used, so duplicate ids concatenate their
                    // lists. For example, parentId "love" matches a category "Love" with 5
                    // sub-categories and yields 5 rows.
                    for (int i = 0; i < metaData.shayari_categoryDatas.size(); i++) {
                        if (metaData.shayari_categoryDatas.get(i).id.equalsIgnoreCase(parentId)) {
                            subCategories.addAll(metaData.shayari_categoryDatas.get(i).shayariSubCategoryDataArrayList);
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shayari_sub_category, container, false);
        initImageLoader();
        loadCategories();
        recyclerView = view.findViewById(R.id.list_shayari_sub_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getActivity()), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SubCategoryAdapter(Objects.requireNonNull(getActivity()), imageLoader);
        recyclerView.setAdapter(adapter);
        // loadCategories has already filled subCategories, so the adapter starts with the full
        // list.
        adapter.setItems(subCategories);
        adapter.setOnItemClickListener((position, clickedView) -> {
            ShayariSubCategoryData category = (ShayariSubCategoryData) clickedView.getTag();
            if (category != null) {
                // Objects.requireNonNull throws if the fragment is no longer attached when the
                // click arrives.
                if (Objects.requireNonNull(getActivity()) instanceof ShayariActivity) {
                    ((ShayariActivity) Objects.requireNonNull(getActivity())).openCategoryFragment(category.id);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // As in the main category fragment, failures are printed and swallowed so that super.onDestroy()
        // always runs.
        try {
            metaDataJson = null;
            metaDataType = null;
            metaData = null;
            subCategories.clear();
            // The adapter is cleared before the RecyclerView drops its child views and detaches
            // the adapter.
            adapter.clear();
            recyclerView.removeAllViewsInLayout();
            recyclerView.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
