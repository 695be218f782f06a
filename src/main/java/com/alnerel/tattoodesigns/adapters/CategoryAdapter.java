package com.alnerel.tattoodesigns.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnerel.tattoodesigns.api.ApiHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Logger;
import com.writeshayarionphoto.R;

import java.util.ArrayList;

/**
 * Rows of shayari categories, each with an HTML-formatted name and an optional picture. Only the
 * container reacts to clicks, and it carries the row's category as its tag.
 */
public abstract class CategoryAdapter<T> extends RecyclerView.Adapter<CategoryAdapter<T>.CategoryViewHolder> {
    private Activity activity;
    private String logTag = getClass().getSimpleName();
    private ArrayList<T> items = new ArrayList<>();
    private CategoryItemClickListener listener;
    private ImageLoader imageLoader;

    protected CategoryAdapter(Activity activity, ImageLoader imageLoader) {
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    protected abstract String getName(T item);

    protected abstract String getImageUrl(T item);

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the elements into the adapter's own list and redraws every row. The argument must not
     * be null.
     */
    public void setItems(ArrayList<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        try {
            holder.titleView.setTag(items.get(position));
            // API 24 added the overload that takes flags. Passing 0 selects legacy mode, matching
            // the one-argument call on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.titleView.setText(Html.fromHtml(getName(items.get(position)), Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.titleView.setText(Html.fromHtml(getName(items.get(position))));
            }
            holder.titleView.setTypeface(AppUtils.loadTypeface(activity));

            holder.container.setTag(items.get(position));
            // Resets to the placeholder first, because a recycled holder may still show another
            // category's picture.
            holder.imageView.setImageBitmap(null);
            holder.imageView.setImageResource(R.drawable.default_image);

            // A null or empty image path skips the loader and leaves the placeholder with no
            // spinner.
            String imageUrl = getImageUrl(items.get(position));
            if (imageUrl != null && imageUrl.length() > 0) {

                holder.progressBar.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                Logger.logError(logTag, "category_image_url:" + imageUrl);
                // The stored path goes through ApiHelper.getFullUrl before loading.
                String fullImageUrl = ApiHelper.getFullUrl(imageUrl);

                imageLoader.displayImage(fullImageUrl, holder.imageView, new SimpleImageLoadingListener() {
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
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                });

            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.imageView.setImageBitmap(null);
                holder.imageView.setImageResource(R.drawable.default_image);
            }

        } catch (Exception e) {
            // A failure while binding is only printed, and the row stays partly bound.
            e.printStackTrace();
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the ideas category row layout, so the view ids looked up in the holder must stay
        // in item_ideas_category.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ideas_category, parent, false);
        return new CategoryViewHolder(view);
    }

    public void setOnItemClickListener(CategoryItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This may be -1 (RecyclerView.NO_POSITION) if the row was unbound before the
                // click arrived.
                int index = getAdapterPosition();
                if (listener != null) {
                    listener.onItemClick(index, v);
                }
            }
        };

        private TextView titleView;
        private LinearLayout container;
        private ImageView imageView;
        private ProgressBar progressBar;

        private CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txt_ideas_category);
            container = (LinearLayout) itemView.findViewById(R.id.lay_ideas_category);
            imageView = (ImageView) itemView.findViewById(R.id.img_ideas_category);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_ideas_category);
            container.setOnClickListener(clickListener);
        }
    }

    public interface CategoryItemClickListener {
        void onItemClick(int index, View view);
    }
}
