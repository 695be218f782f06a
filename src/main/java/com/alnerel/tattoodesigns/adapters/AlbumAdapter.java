package com.alnerel.tattoodesigns.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.writeshayarionphoto.R;

import java.util.ArrayList;

/**
 * Rows of saved pictures. Each row stores its file path as the tag of the container and of all five
 * action buttons; clicks are reported as the adapter position plus the clicked view.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private ArrayList<String> items = new ArrayList<>();
    private AlbumItemClickListener listener;
    private ImageLoader imageLoader;

    public AlbumAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the paths into the adapter's own list and redraws every row.
     */
    public void update(ArrayList<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        try {
            String path = items.get(position);
            holder.container.setTag(path);
            holder.setAsButton.setTag(path);
            holder.shareButton.setTag(path);
            holder.shareWhatsappButton.setTag(path);
            holder.shareInstagramButton.setTag(path);
            holder.deleteButton.setTag(path);

            holder.imageView.setImageBitmap(null);
            imageLoader.displayImage("file:///" + path, holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        return new AlbumViewHolder(view);
    }

    public void setOnClickListener(AlbumItemClickListener listener) {
        this.listener = listener;
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(getAdapterPosition(), v);
                }
            }
        };

        private LinearLayout container;
        private ImageView imageView;
        private ImageView setAsButton;
        private ImageView shareButton;
        private ImageView shareWhatsappButton;
        private ImageView shareInstagramButton;
        private ImageView deleteButton;

        private AlbumViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.lay_my_ideas);
            container.setOnClickListener(clickListener);
            imageView = itemView.findViewById(R.id.img_my_ideas);

            setAsButton = itemView.findViewById(R.id.img_setimageas);
            setAsButton.setOnClickListener(clickListener);
            shareButton = itemView.findViewById(R.id.img_share);
            shareButton.setOnClickListener(clickListener);
            shareWhatsappButton = itemView.findViewById(R.id.img_share_whatup);
            shareWhatsappButton.setOnClickListener(clickListener);
            shareInstagramButton = itemView.findViewById(R.id.img_share_instagram);
            shareInstagramButton.setOnClickListener(clickListener);
            // img_download is the row's delete button (see AlbumListFragment).
            deleteButton = itemView.findViewById(R.id.img_download);
            deleteButton.setOnClickListener(clickListener);
        }
    }

    public interface AlbumItemClickListener {
        void onItemClick(int position, View view);
    }
}
