package com.alnerel.tattoodesigns;

import android.content.Context;

import com.alnerel.tattoodesigns.api.ApiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Called by the application and by each screen as it starts: reads the API base URL and makes
 * sure the image loader is set up, also after a cache clear has destroyed it.
 */
public class ActivityHelper {

    public static void init(Context context) {
        ApiHelper.init(context);
        if (!ImageLoader.getInstance().isInited()) {
            ((MyApplication) context.getApplicationContext()).initImageLoader();
        }
    }
}
