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

import com.android.objects.IdeasSubCategoryData;
import com.android.objects.MetaDataCategory;
import com.alnerel.tattoodesigns.IdeasActivity;
import com.alnerel.tattoodesigns.adapters.IdeasSubCategoryAdapter;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Logger;
import com.writeshayarionphoto.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Lists the sub-categories of the category whose id arrives as the "parent_id" argument, read from
 * the same "meta_data" preference.
 */
public class IdeasSubCategoryFragment extends Fragment {

	public static String getFragmentName() {
		return "IdeasSubCategoryFragment";
	}

	private RecyclerView recyclerView;
	private IdeasSubCategoryAdapter adapter;
	private String tag = IdeasSubCategoryFragment.class.getSimpleName();

	// variables for meta data
	private ImageLoader imageLoader;
	private ArrayList<IdeasSubCategoryData> subCategories;
	/**
	 * Assigned only in onCreate. It stays null when the "parent_id" argument is missing.
	 */
	private String parentId;

	// Meta_Data
	private String metaDataJson;
	private Type metaDataType;
	private MetaDataCategory metaData;

	/**
	 * The list is created once and reused. loadMetaData clears it first, so repeated loads do not
	 * duplicate rows.
	 */
	public IdeasSubCategoryFragment() {
		subCategories = new ArrayList<>();
	}

	/**
	 * Method to Initialize the image loader instance
	 **/
	private void initImageLoader() {
		try {
			// A failure is only logged. imageLoader then stays null and is still passed to the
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
		subCategories.clear();

		// Initializing Variables
		metaDataJson = AppUtils.getStringPreference(Objects.requireNonNull(getActivity()),
				"meta_data", "");

		// checking MetaDataJson
		if (metaDataJson != null && metaDataJson.length() > 0) {
			// Parsing runs only for a non-empty stored string. Otherwise subCategories stays
			// empty.
			metaDataType = new com.google.gson.reflect.TypeToken<MetaDataCategory>() {
			}.getType();

			// Extracting Data From MetaData
			metaData = new com.alnerel.tattoodesigns.json.JsonParser().fromJson(metaDataJson,
					metaDataType);

			// Checking MetaData
			if (metaData != null) {

				// Checking Categories
				if (metaData.ideas_categoryDatas != null
						&& !metaData.ideas_categoryDatas.isEmpty()) {
					// Adding the sub-categories of the parent category into arrayList
					for (int i = 0; i < metaData.ideas_categoryDatas.size(); i++) {
						// Matching ignores case, and every matching category adds its
						// sub-categories, not just the first. A null parentId matches nothing,
						// because equalsIgnoreCase returns false for null.
						if (metaData.ideas_categoryDatas.get(i).category_id
								.equalsIgnoreCase(parentId)) {
							subCategories
									.addAll(metaData.ideas_categoryDatas
											.get(i).ideasSubCategoryDataArrayList);
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the parent category id from the arguments
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without "parent_id" this calls onBackPressed instead. parentId then stays null, and
		// loadMetaData finds no category.
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("parent_id")) {
			this.parentId = bundle.getString("parent_id");
		} else {
			Objects.requireNonNull(getActivity()).onBackPressed();
		}
	}

	/**
	 * OnCreateView Method
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// inflating the view
		View view = inflater.inflate(R.layout.fragment_ideas_sub_category,
				container, false);

		// Initializing image loader
		initImageLoader();

		// Loading MetaData
		loadMetaData();

		// Initializing RecyclerView
		recyclerView = (RecyclerView) view
				.findViewById(R.id.list_ideas_sub_category);
		// Objects.requireNonNull throws NullPointerException when getActivity() returns null.
		recyclerView.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getActivity()),
				LinearLayoutManager.VERTICAL, false));
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// creating adapter
		adapter = new IdeasSubCategoryAdapter(Objects.requireNonNull(getActivity()), imageLoader);
		recyclerView.setAdapter(adapter);
		// loadMetaData must run before this line, or the adapter receives an empty list.
		adapter.replaceItems(subCategories);

		// Setting Click Listener For RecyclerView
		adapter.setOnItemClickListener((position, v) -> {
			// Getting Data For Corresponding View
            IdeasSubCategoryData ideasSubCategoryData = (IdeasSubCategoryData) v
					.getTag();

			// checking extracted data
			if (ideasSubCategoryData != null) {

				// Showing Category Fragment
				if (getActivity() instanceof IdeasActivity) {
					// instanceof is false for null, so activity is never null here. If getActivity() is any
					// other type, the tap does nothing.
					IdeasActivity activity = (IdeasActivity) getActivity();
					if (activity != null) {
						Logger.logError(tag, "ideasSubCategoryData.id:"
								+ ideasSubCategoryData.category_id);
						activity.showCategory(ideasSubCategoryData.category_id);
					}
				}
			}
		});

		// returning View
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
			// exception skips the remaining steps and is only printed.
			metaDataJson = null;
			metaDataType = null;
			metaData = null;
			subCategories.clear();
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
