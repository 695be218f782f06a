package com.alnerel.tattoodesigns.ideas;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.IdeasMainCategoryData;
import com.android.objects.MetaDataCategory;
import com.alnerel.tattoodesigns.IdeasActivity;
import com.alnerel.tattoodesigns.adapters.IdeasCategoryAdapter;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Logger;
import com.writeshayarionphoto.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Lists the top-level idea categories parsed from the "meta_data" preference. A tap opens the
 * sub-category list when the item has sub-categories, and the category itself otherwise.
 */
public class IdeasMainCategoryFragment extends Fragment {

	public static String getFragmentName() {
		return "IdeasMainCategoryFragment";
	}

	private RecyclerView recyclerView;
	private IdeasCategoryAdapter adapter;
	private String tag = IdeasMainCategoryFragment.class.getSimpleName();

	// variables for meta data
	private ImageLoader imageLoader;
	private ArrayList<IdeasMainCategoryData> mainCategories;

	// Meta_Data
	private String metaDataJson;
	private Type metaDataType;
	private MetaDataCategory metaData;

	/**
	 * The list is created once and reused. loadMetaData clears it before refilling, so a second
	 * load does not append duplicates.
	 */
	public IdeasMainCategoryFragment() {
		mainCategories = new ArrayList<>();
	}

	/**
	 * Method to Initialize the image loader instance
	 **/
	private void initImageLoader() {
		try {
			// A failure is only logged. imageLoader then stays null and is still handed to the
			// adapter.
			imageLoader = ImageLoader.getInstance();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Method to Load MetaData
	 **/
	private void loadMetaData() {
		// Clearing old values
		mainCategories.clear();

		// Initializing Variables
		metaDataJson = AppUtils.getStringPreference(Objects.requireNonNull(getActivity()),
				"meta_data", "");

		// checking MetaDataJson
		if (metaDataJson != null && metaDataJson.length() > 0) {
			// Parsing runs only for a non-empty stored string. An empty or absent preference
			// leaves mainCategories empty, so the list shows no rows.
			metaDataType = new com.google.gson.reflect.TypeToken<MetaDataCategory>() {
			}.getType();

			// Extracting Data From MetaData
			metaData = new com.alnerel.tattoodesigns.json.JsonParser().fromJson(metaDataJson,
					metaDataType);

			// Checking MetaData
			if (metaData != null) {

				// Checking Categories
				if (metaData.ideas_categoryDatas != null
						&& !metaData.ideas_categoryDatas.isEmpty())

					// Adding the categories into arrayList
					mainCategories.addAll(metaData.ideas_categoryDatas);
			}
		}
	}

	/**
	 * OnCreateView Method
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// inflating the view
		View view = inflater.inflate(R.layout.fragment_ideas_main_category,
				container, false);

		// Initializing image loader
		initImageLoader();

		// Loading metaData
		loadMetaData();

		// Initializing RecyclerView
		recyclerView = (RecyclerView) view
				.findViewById(R.id.list_ideas_main_category);
		// Objects.requireNonNull throws NullPointerException when getActivity() returns null, so the view
		// cannot be built without it.
		recyclerView.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getActivity()),
				LinearLayoutManager.VERTICAL, false));
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// creating adapter
		adapter = new IdeasCategoryAdapter(Objects.requireNonNull(getActivity()), imageLoader);
		recyclerView.setAdapter(adapter);
		// loadMetaData must run before this line, or the adapter receives an empty list.
		adapter.replaceItems(mainCategories);

		// Setting Click Listener For RecyclerView
		adapter.setOnItemClickListener((position, v) -> {
			// Getting Data For Corresponding View
            IdeasMainCategoryData ideasMainCategoryData = (IdeasMainCategoryData) v
					.getTag();

			// checking extracted data
			if (ideasMainCategoryData != null) {

				// Showing SubCategory Fragment if there exist
				// sub-categories
				if (ideasMainCategoryData.ideasSubCategoryDataArrayList != null
						&& !ideasMainCategoryData.ideasSubCategoryDataArrayList
								.isEmpty()) {
					// instanceof is false for null, so the activity is never null inside this
					// branch. If getActivity() is not an IdeasActivity, the tap does nothing.
					if (getActivity() instanceof IdeasActivity) {
						IdeasActivity activity = (IdeasActivity) getActivity();
						if (activity != null) {
							Logger.logError(tag, "ideasMainCategoryData.id:"
									+ ideasMainCategoryData.category_id);
							activity.showSubCategory(ideasMainCategoryData.category_id);
						}
					}
				} else {
					// An item with a null or empty sub-category list goes straight to showCategory
					// with its own category_id.
					if (getActivity() instanceof IdeasActivity) {
						IdeasActivity activity = (IdeasActivity) getActivity();
						if (activity != null) {
							Logger.logError(tag, "ideasMainCategoryData.id:"
									+ ideasMainCategoryData.category_id);
							activity.showCategory(ideasMainCategoryData.category_id);
						}
					}
				}
			}

		});
		return view;
	}

	/**
	 * Releases the list and adapter resources
	 */
	@Override
	public void onDestroy() {
		// releasing the resources
		try {
			// All steps share one try. If adapter or recyclerView was never assigned, the
			// NullPointerException skips the remaining steps and is only printed.
			metaDataJson = null;
			metaDataType = null;
			metaData = null;
			mainCategories.clear();
			adapter.clear();
			recyclerView.removeAllViewsInLayout();
			recyclerView.setAdapter(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This call is outside the try, so it runs even when clearing fails.
		super.onDestroy();
	}

}
