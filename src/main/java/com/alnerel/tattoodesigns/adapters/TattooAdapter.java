/*
 * Reuses BorderAdapter unchanged and gives tattoo grids their own type, built with the given image
 * loader.
 */
package com.alnerel.tattoodesigns.adapters;

import com.nostra13.universalimageloader.core.ImageLoader;

/** The grid of tattoo image paths: the same grid as BorderAdapter. */
public class TattooAdapter extends BorderAdapter {

    public TattooAdapter(ImageLoader imageLoader) {
        super(imageLoader);
    }
}
