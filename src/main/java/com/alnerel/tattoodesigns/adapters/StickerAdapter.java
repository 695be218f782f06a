/*
 * Reuses BorderAdapter unchanged and gives sticker grids their own type, built with the given
 * image loader.
 */
package com.alnerel.tattoodesigns.adapters;

import com.nostra13.universalimageloader.core.ImageLoader;

/** The grid of sticker image paths: the same grid as BorderAdapter. */
public class StickerAdapter extends BorderAdapter {

    public StickerAdapter(ImageLoader imageLoader) {
        super(imageLoader);
    }
}
