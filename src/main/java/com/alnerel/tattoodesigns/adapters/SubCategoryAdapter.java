/*
 * Supplies CategoryAdapter with each sub-category's name and image URL. The shared row building
 * and image loading in CategoryAdapter can then render these items.
 */
package com.alnerel.tattoodesigns.adapters;

import android.app.Activity;

import com.android.objects.ShayariSubCategoryData;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Rows of shayari sub-categories; the row's ShayariSubCategoryData is the tag of its container.
 */
public class SubCategoryAdapter extends CategoryAdapter<ShayariSubCategoryData> {

    public SubCategoryAdapter(Activity activity, ImageLoader imageLoader) {
        super(activity, imageLoader);
    }

    @Override
    protected String getName(ShayariSubCategoryData item) {
        return item.name;
    }

    @Override
    protected String getImageUrl(ShayariSubCategoryData item) {
        // The field is returned unchanged, and no base path is added here.
        return item.category_image_url;
    }
}
