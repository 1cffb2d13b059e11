/*
 * Binds a list of wallpaper entries to gallery items, each showing a portrait preview image that
 * Picasso loads from the live-wallpaper base URL. Clicks reach the listener registered with
 * setOnItemClickListener, together with the item's adapter position.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.settings.AppSettings;
import com.privolor.livewallpaper.data.AppAttrib;

import java.util.List;

public class WallpaperGalleryAdapter extends RecyclerView.Adapter<WallpaperGalleryAdapter.ViewHolder> {

    private OnItemClickListener itemClickListener;
    /**
     * Holds the list passed to the constructor. Every element must be an AppAttrib, because
     * onBindViewHolder casts it.
     */
    private List items;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView previewImage;
        private OnItemClickListener clickListener;

        /**
         * The listener is captured when the holder is created. Holders made before
         * setOnItemClickListener is called keep the earlier value, which may be null.
         */
        public ViewHolder(View itemView, OnItemClickListener clickListener) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.preview);

            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // The position can be RecyclerView.NO_POSITION when the item has been removed, and
                // the listener receives it unchanged.
                clickListener.onItemClick(view, getBindingAdapterPosition());
            }
        }
    }

    public WallpaperGalleryAdapter(List items) {
        this.items = items;
    }

    @Override
    public WallpaperGalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wallpaper_gallery_item, parent, false);
        WallpaperGalleryAdapter.ViewHolder vh = new WallpaperGalleryAdapter.ViewHolder(v, itemClickListener);
        return vh;
    }

    /**
     * Affects only holders created after this call, so it should be set before the list is laid
     * out.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(WallpaperGalleryAdapter.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        AppAttrib app = (AppAttrib) items.get(position);
        Context context = holder.itemView.getContext();
        // The image URL is the AppSettings base URL, then images/, then the entry's preview_por
        // value.
        String imageUrl = AppSettings.getLiveWallpaperUrl(context) + "images/" + app.preview_por;
        Picasso.get().load(imageUrl).into(holder.previewImage);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }
}
