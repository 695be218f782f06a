package com.alnerel.tattoodesigns.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.writeshayarionphoto.R;

import java.util.ArrayList;

/**
 * A grid of image paths (server URLs or "assets://" files, both of which the image loader reads).
 * The container carries the path as its tag. StickerAdapter and TattooAdapter are this grid too.
 */
public class BorderAdapter extends RecyclerView.Adapter<BorderAdapter.ImageViewHolder> {
    private ArrayList<String> items = new ArrayList<>();
    private ImageItemClickListener listener;
    private ImageLoader imageLoader;

    public BorderAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Copies the elements into the adapter's own list and redraws every cell. */
    public void setItems(ArrayList<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        holder.container.setTag(items.get(position));
        holder.imageView.setImageResource(R.drawable.default_image);
        imageLoader.displayImage(items.get(position), holder.imageView);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editor_image, parent, false);
        return new ImageViewHolder(view);
    }

    public void setOnItemClickListener(ImageItemClickListener listener) {
        this.listener = listener;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private ImageView imageView;

        private ImageViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.lay_editor_image);
            imageView = (ImageView) itemView.findViewById(R.id.img_editor_image);
            container.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(getAdapterPosition(), v);
                }
            });
        }
    }

    public interface ImageItemClickListener {
        void onItemClick(int position, View view);
    }
}
