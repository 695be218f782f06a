/*
 * Replaces MediaScannerConnection.scanFile for the tests that register it: the callback comes at
 * once, for the first path only, with a uri whose id comes from that path's hash, so different
 * paths usually get different ids.
 */
package com.alnerel.tattoodesigns;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The media scanner, which Robolectric never answers: the callback comes at once with a media
 * store uri for the file.
 */
@Implements(MediaScannerConnection.class)
public class ScanCompletingShadow {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        if (callback != null) {
            // Only paths[0] is read, so an empty array fails here and any further paths are never
            // reported.
            callback.onScanCompleted(paths[0], Uri.parse("content://media/external/images/media/" + Math.abs(paths[0].hashCode())));
        }
    }
}
