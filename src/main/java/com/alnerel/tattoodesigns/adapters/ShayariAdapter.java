/*
 * Shows ShayariData entries as rows, each with an HTML title, an optional image and five action
 * buttons: copy, favourite, share, edit and share to WhatsApp. replaceItems and clear reset the
 * whole list, while updateItem swaps one entry and rebinds only that row, so a changed
 * is_favourite shows up after updateItem. onBindViewHolder tags the container and every button
 * with the bound item, sets the favourite icon from is_favourite, and loads the image through the
 * shared ImageLoader when a URL is present. All six clickable views share one listener that
 * forwards the adapter position and the tapped view.
 */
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

import com.android.objects.ShayariData;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Logger;
import com.writeshayarionphoto.R;

import java.util.ArrayList;

public class ShayariAdapter extends RecyclerView.Adapter<ShayariAdapter.ShayariViewHolder> {
    /**
     * Used to load the title typeface on each bind.
     */
    private Activity activity;
    private String logTag = ShayariAdapter.class.getSimpleName();
    /**
     * Owned by the adapter. replaceItems copies into it and updateItem overwrites one slot.
     */
    private ArrayList<ShayariData> items = new ArrayList<>();
    private ShayariItemClickListener listener;
    private ImageLoader imageLoader;

    public ShayariAdapter(Activity activity, ImageLoader imageLoader) {
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ends with exactly the given entries in their order and rebinds every visible row.
     */
    public void replaceItems(ArrayList<ShayariData> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Every view is set on each call because holders are reused across positions. An exception is
     * printed and leaves that row partly bound.
     */
    @Override
    public void onBindViewHolder(ShayariViewHolder holder, int position) {
        try {
            // All six clickable views carry the same item, so any handler can read the data from
            // the view it receives.
            holder.container.setTag(items.get(position));
            holder.copyButton.setTag(items.get(position));
            holder.favouriteButton.setTag(items.get(position));
            holder.shareButton.setTag(items.get(position));
            holder.editButton.setTag(items.get(position));
            holder.shareWhatsappButton.setTag(items.get(position));

            // Android N and later need the mode flag, since the one-argument fromHtml is
            // deprecated there. Older releases only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.titleView.setText(Html.fromHtml(items.get(position).title, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.titleView.setText(Html.fromHtml(items.get(position).title));
            }
            holder.titleView.setTypeface(AppUtils.loadTypeface(activity));

            // Both branches set an icon, so a recycled holder never keeps the previous row's
            // favourite state.
            if (items.get(position).is_favourite) {
                holder.favouriteButton.setImageResource(R.drawable.icon_ideas_favourites_active);
            } else {
                holder.favouriteButton.setImageResource(R.drawable.icon_ideas_favourites);
            }
            // The placeholder goes in before any load so a reused row does not show the previous
            // image.
            holder.imageView.setImageBitmap(null);
            holder.imageView.setImageResource(R.drawable.default_image);

            // Loads only when image is non-null with length above 0. The URL is used as stored,
            // with no prefixing.
            if (items.get(position).image != null && items.get(position).image.length() > 0) {

                holder.progressBar.setVisibility(View.VISIBLE);
                Logger.logError(logTag, "url_path:" + items.get(position).image);
                // The spinner is shown when loading starts and hidden on completion, failure or
                // cancellation.
                imageLoader.displayImage(items.get(position).image, holder.imageView, new SimpleImageLoadingListener() {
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
                // Rows without an image keep the placeholder and get no spinner.
                holder.progressBar.setVisibility(View.GONE);
                holder.imageView.setImageBitmap(null);
                holder.imageView.setImageResource(R.drawable.default_image);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ShayariViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shayari, parent, false);
        return new ShayariViewHolder(view);
    }

    public void setOnItemClickListener(ShayariItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the entry at index and rebinds only that row, so its icons and title refresh
     * without touching the others. An index outside 0..size-1 throws inside set, which is printed,
     * and nothing changes.
     */
    public void updateItem(int index, ShayariData data) {
        try {
            items.set(index, data);
            notifyItemChanged(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids equal positions, so they shift whenever the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class ShayariViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shared by the container and the five buttons. The handler tells actions apart by the
         * view it receives. getAdapterPosition may return RecyclerView.NO_POSITION (-1) during a
         * pending change.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = getAdapterPosition();
                // Taps are ignored until a listener is set.
                if (listener != null) {
                    listener.onItemClick(index, v);
                }
            }
        };

        private LinearLayout container;
        private ImageView imageView;
        private ProgressBar progressBar;
        private TextView titleView;
        private ImageView shareWhatsappButton;
        private ImageView editButton;
        private ImageView shareButton;
        private ImageView favouriteButton;
        private ImageView copyButton;

        private ShayariViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_my_shayari);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_my_shayari);
            titleView = (TextView) itemView.findViewById(R.id.txt_my_shayari);
            container = (LinearLayout) itemView.findViewById(R.id.lay_my_shayari);
            container.setOnClickListener(clickListener);

            shareWhatsappButton = (ImageView) itemView.findViewById(R.id.img_share_whatup);
            shareWhatsappButton.setOnClickListener(clickListener);

            editButton = (ImageView) itemView.findViewById(R.id.img_edit_shayari);
            editButton.setOnClickListener(clickListener);

            shareButton = (ImageView) itemView.findViewById(R.id.img_share);
            shareButton.setOnClickListener(clickListener);

            favouriteButton = (ImageView) itemView.findViewById(R.id.img_favourite);
            favouriteButton.setOnClickListener(clickListener);

            copyButton = (ImageView) itemView.findViewById(R.id.img_copy_to_clipboard);
            copyButton.setOnClickListener(clickListener);
        }
    }

    /**
     * index is the row's adapter position, and view is whichever wired view was tapped.
     */
    public interface ShayariItemClickListener {
        void onItemClick(int index, View view);
    }
}
