package com.alnerel.tattoodesigns;

import com.alnerel.tattoodesigns.util.Logger;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.writeshayarionphoto.R;

/**
 * Reports the crop view's load to CropActivity: the progress dialog closes either way, and a
 * failure shows a toast.
 */
public class CropLoadCallback implements LoadCallback {
    private final CropActivity activity;

    public CropLoadCallback(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.showProgress(false);
    }

    @Override
    public void onError(Throwable e) {
        Logger.logException(e);
        activity.showProgress(false);
        activity.toastHelper.showToast(activity, activity.getString(R.string.msg_fail_to_load_image));
    }
}
