/*
 * Inflates a single image view and attaches a zoom-and-pan touch listener to it. It then loads the
 * local file named in its arguments through the shared ImageLoader. Without an "image_path"
 * argument, the view is returned empty.
 */
package com.alnerel.tattoodesigns.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alnerel.tattoodesigns.touch.ZoomTouchListener;
import com.alnerel.tattoodesigns.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.writeshayarionphoto.R;

import java.util.Objects;

/**
 * Shows the saved picture named by the "image_path" argument, zoomable by touch.
 */
public class ImageFragment extends Fragment {

    public ImageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image, container, false);
        ImageView imageView = rootView.findViewById(R.id.img_album_preview);
        // requireNonNull fails at once if the fragment is not attached, because the listener needs
        // a Context for its gesture detector.
        imageView.setOnTouchListener(new ZoomTouchListener(Objects.requireNonNull(getActivity())));

        if (getArguments() != null && getArguments().containsKey("image_path")) {
            String imagePath = getArguments().getString("image_path");
            try {
                // The file scheme prefix makes ImageLoader read from local storage.
                ImageLoader.getInstance().displayImage("file:///" + imagePath, imageView);
            } catch (Exception e) {
                // A failed display is logged, and the view stays blank instead of crashing the
                // fragment.
                Logger.logException(e);
            }
        }
        return rootView;
    }

    /**
     * A fixed tag for finding this fragment in a FragmentManager.
     */
    public static String getFragmentTag() {
        return "ImageFragment";
    }
}
