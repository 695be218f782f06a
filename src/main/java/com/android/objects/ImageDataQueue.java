/*
 * Plain mutable holder pairing an ImageData with a share_type code and a list position.
 */
package com.android.objects;

/**
 * An image waiting to be saved, with what to do once it is saved and its list position.
 */
public class ImageDataQueue {
    public ImageData photo;
    public int share_type;
    public int position;
}
