/*
 * Supplies CategoryAdapter with each main category's name and image URL. The shared row building
 * and image loading in CategoryAdapter can then render these items.
 */
package com.alnerel.tattoodesigns.adapters;

import android.app.Activity;

import com.android.objects.ShayariMainCategoryData;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Rows of shayari main categories; the row's ShayariMainCategoryData is the tag of its container.
 */
public class MainCategoryAdapter extends CategoryAdapter<ShayariMainCategoryData> {

    public MainCategoryAdapter(Activity activity, ImageLoader imageLoader) {
        super(activity, imageLoader);
    }

    @Override
    protected String getName(ShayariMainCategoryData item) {
        return item.name;
    }

    @Override
    protected String getImageUrl(ShayariMainCategoryData item) {
        // The field is returned unchanged, and no base path is added here.
        return item.category_image_url;
    }
}
