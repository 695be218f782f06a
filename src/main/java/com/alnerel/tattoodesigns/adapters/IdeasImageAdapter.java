/*
 * Shows a list of ImageData entries as rows, each with a remote image and five action buttons:
 * share to WhatsApp, edit, share, download and set-as. replaceItems and clear reset the whole
 * list, while updateItem swaps one entry and rebinds only that row. onBindViewHolder tags the
 * container and every button with the bound item, picks the download icon from whether the photo
 * is already on the SD card, and starts the image load through the shared ImageLoader. All
 * clickable views in a row share one listener that forwards the adapter position and the tapped
 * view, so the receiver tells the actions apart by the view.
 */
package com.alnerel.tattoodesigns.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.ImageData;
import com.alnerel.tattoodesigns.api.ApiHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Logger;
import com.writeshayarionphoto.R;

import java.util.ArrayList;

public class IdeasImageAdapter extends RecyclerView.Adapter<IdeasImageAdapter.IdeasImageViewHolder> {
    /**
     * Used only for the SD card check in onBindViewHolder.
     */
    private Activity activity;
    private String logTag = IdeasImageAdapter.class.getSimpleName();
    /**
     * Owned by the adapter. replaceItems copies into it and updateItem overwrites single slots.
     */
    private ArrayList<ImageData> items = new ArrayList<>();
    private IdeasImageItemClickListener listener;
    private ImageLoader imageLoader;

    public IdeasImageAdapter(Activity activity, ImageLoader imageLoader) {
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the entries in order into the adapter's own list and rebinds all rows.
     */
    public void replaceItems(ArrayList<ImageData> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The icon and image are reset on every bind because holders are reused across positions. An
     * exception anywhere is printed and leaves the row partly bound.
     */
    @Override
    public void onBindViewHolder(IdeasImageViewHolder holder, int position) {
        try {
            // Each clickable view carries the same item, so a click handler can read the data from
            // whichever view was tapped.
            holder.container.setTag(items.get(position));

            holder.setAsButton.setTag(items.get(position));
            holder.downloadButton.setTag(items.get(position));
            holder.shareButton.setTag(items.get(position));
            holder.shareWhatsappButton.setTag(items.get(position));
            holder.editButton.setTag(items.get(position));

            // The icon reflects the file's state at bind time only. After a photo is saved or
            // deleted, the row must be rebound, for example through updateItem, to switch between
            // the download and delete icons.
            if (!AppUtils.isPhotoExistInSdCard(activity, items.get(position))) {
                holder.downloadButton.setImageResource(R.drawable.icon_ideas_download);
            } else {
                holder.downloadButton.setImageResource(R.drawable.icon_ideas_delete_image);
            }

            // Clears both a resource and a bitmap so the previous row's image is not seen while
            // the new load runs. The spinner is shown before the load starts.
            holder.imageView.setImageResource(0);
            holder.imageView.setImageBitmap(null);
            holder.progressBar.setVisibility(View.VISIBLE);

            // ApiHelper.getImageUrl builds the URL from the whole item, once here for the log and
            // again for the load.
            Logger.logError(logTag, "url_path:" + ApiHelper.getImageUrl(items.get(position)));

            // No URL check is made before this call, so every bind starts a load. The listener
            // hides the spinner when the load completes, fails or is cancelled.
            imageLoader.displayImage(ApiHelper.getImageUrl(items.get(position)), holder.imageView, new SimpleImageLoadingListener() {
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IdeasImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ideas, parent, false);
        return new IdeasImageViewHolder(view);
    }

    public void setOnItemClickListener(IdeasImageItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the entry at index and calls notifyItemChanged so only that row rebinds. An index
     * outside 0..size-1 makes set throw, and the exception is printed while the list and rows stay
     * as they were.
     */
    public void updateItem(int index, ImageData data) {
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

    class IdeasImageViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shared by the container and all five buttons of this holder. The index comes from
         * getAdapterPosition and may be RecyclerView.NO_POSITION (-1) during a pending data
         * change.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = getAdapterPosition();
                // With no listener registered, the tap is ignored.
                if (listener != null) {
                    listener.onItemClick(index, v);
                }
            }
        };

        private LinearLayout container;
        private ImageView imageView;
        private ProgressBar progressBar;
        private ImageView shareWhatsappButton;
        private ImageView editButton;
        private ImageView shareButton;
        private ImageView downloadButton;
        private ImageView setAsButton;

        private IdeasImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_my_ideas);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_my_ideas);
            container = (LinearLayout) itemView.findViewById(R.id.lay_my_ideas);
            container.setOnClickListener(clickListener);

            shareWhatsappButton = (ImageView) itemView.findViewById(R.id.img_share_whatup);
            shareWhatsappButton.setOnClickListener(clickListener);

            editButton = (ImageView) itemView.findViewById(R.id.img_edit_image);
            editButton.setOnClickListener(clickListener);

            shareButton = (ImageView) itemView.findViewById(R.id.img_share);
            shareButton.setOnClickListener(clickListener);

            downloadButton = (ImageView) itemView.findViewById(R.id.img_download);
            downloadButton.setOnClickListener(clickListener);

            setAsButton = (ImageView) itemView.findViewById(R.id.img_setimageas);
            setAsButton.setOnClickListener(clickListener);
        }
    }

    /**
     * index is the row's adapter position, and view is whichever of the six wired views was
     * tapped.
     */
    public interface IdeasImageItemClickListener {
        void onItemClick(int index, View view);
    }
}
