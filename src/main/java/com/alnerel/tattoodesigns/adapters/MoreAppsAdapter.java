/*
 * Shows MoreAppData entries as icon-only rows, each loaded from the entry's app_icon_url.
 * replaceItems and clear reset the whole list and rebind every row. Each bind clears the previous
 * icon, shows a spinner and starts a load whose listener hides the spinner and, on failure, shows
 * bg_no_preview. A tap on a row's container goes to MoreAppsItemClickListener with the adapter
 * position and the tapped view.
 */
package com.alnerel.tattoodesigns.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.MoreAppData;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnerel.tattoodesigns.util.Logger;
import com.writeshayarionphoto.R;

import java.util.ArrayList;

/**
 * Takes no Activity, since binding loads no typeface and checks no files.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MoreAppsViewHolder> {
    private String logTag = MoreAppsAdapter.class.getSimpleName();
    private ArrayList<MoreAppData> items = new ArrayList<>();
    private MoreAppsItemClickListener listener;
    private ImageLoader imageLoader;

    public MoreAppsAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the given entries into the adapter's own list in order and rebinds all rows.
     */
    public void replaceItems(ArrayList<MoreAppData> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * holder is captured by the anonymous loader listener below, which is why it is declared
     * final. Any exception while binding is printed, and the row keeps its earlier state.
     */
    @Override
    public void onBindViewHolder(final com.alnerel.tattoodesigns.adapters.MoreAppsAdapter.MoreAppsViewHolder holder, int position) {
        try {
            holder.container.setTag(items.get(position));

            // Clears both resource and bitmap so a reused holder does not show the previous row's
            // icon while the new one loads.
            holder.imageView.setImageResource(0);
            holder.imageView.setImageBitmap(null);
            holder.progressBar.setVisibility(View.VISIBLE);

            // The URL is logged and passed to the loader exactly as stored, with no prefixing.
            Logger.logError(logTag, "app_icon_url:" + items.get(position).app_icon_url);

            imageLoader.displayImage(items.get(position).app_icon_url, holder.imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.progressBar.setVisibility(View.GONE);
                    // On failure the image is replaced with bg_no_preview so the row is not left
                    // blank.
                    holder.imageView.setImageResource(R.drawable.bg_no_preview);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MoreAppsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_apps, parent, false);
        return new MoreAppsViewHolder(view);
    }

    public void setOnItemClickListener(MoreAppsItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Ids equal positions, so they change when entries move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class MoreAppsViewHolder extends RecyclerView.ViewHolder {

        /**
         * The listener is called directly, so setOnItemClickListener must have been called before
         * any row is tapped. The index may be RecyclerView.NO_POSITION (-1) during a pending
         * change.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = getAdapterPosition();
                listener.onItemClick(index, v);
            }
        };

        private LinearLayout container;
        private ImageView imageView;
        private ProgressBar progressBar;

        private MoreAppsViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.lay_more_apps);
            imageView = (ImageView) itemView.findViewById(R.id.img_more_apps);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_more_apps);
            // Only the container is wired for clicks.
            container.setOnClickListener(clickListener);
        }
    }

    /**
     * index is the row's adapter position, and view is the tapped container.
     */
    public interface MoreAppsItemClickListener {
        void onItemClick(int index, View view);
    }
}
