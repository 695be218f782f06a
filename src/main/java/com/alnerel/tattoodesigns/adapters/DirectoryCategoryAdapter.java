package com.alnerel.tattoodesigns.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.DirectoryCategoryData;
import com.alnerel.tattoodesigns.api.ApiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.writeshayarionphoto.R;

import java.util.ArrayList;

/**
 * The strip of directory categories (borders, stickers, tattoos, gallery): a picture and a name
 * each. The container carries the DirectoryCategoryData as its tag.
 */
public class DirectoryCategoryAdapter extends RecyclerView.Adapter<DirectoryCategoryAdapter.DirectoryCategoryViewHolder> {
    private Activity activity;
    private ArrayList<DirectoryCategoryData> items = new ArrayList<>();
    private DirectoryCategoryItemClickListener listener;
    private ImageLoader imageLoader;

    public DirectoryCategoryAdapter(Activity activity, ImageLoader imageLoader) {
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Copies the elements into the adapter's own list and redraws every row. */
    public void setItems(ArrayList<DirectoryCategoryData> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DirectoryCategoryViewHolder holder, int position) {
        DirectoryCategoryData data = items.get(position);
        holder.container.setTag(data);
        holder.titleView.setText(data.category_name);
        holder.titleView.setTypeface(AppUtils.loadTypeface(activity));
        holder.imageView.setImageResource(R.drawable.default_image);
        if (data.category_image_url != null && data.category_image_url.length() > 0) {
            imageLoader.displayImage(ApiHelper.getFullUrl(data.category_image_url), holder.imageView);
        }
    }

    @Override
    public DirectoryCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_directory_category, parent, false);
        return new DirectoryCategoryViewHolder(view);
    }

    public void setOnItemClickListener(DirectoryCategoryItemClickListener listener) {
        this.listener = listener;
    }

    class DirectoryCategoryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ImageView imageView;
        private TextView titleView;

        private DirectoryCategoryViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.lay_directory_category);
            imageView = (ImageView) itemView.findViewById(R.id.img_directory_category);
            titleView = (TextView) itemView.findViewById(R.id.txt_directory_category);
            container.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(getAdapterPosition(), v);
                }
            });
        }
    }

    public interface DirectoryCategoryItemClickListener {
        void onItemClick(int position, View view);
    }
}
