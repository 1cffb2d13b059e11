/*
 * Shows effect tiles in a RecyclerView, drawing each one from a VfxItem and reporting taps as
 * adapter positions through a PublishSubject that callers read via clicks(). State flags such as
 * loading live on the VfxItem objects, and each rebind reads them fresh. Collapsed items are
 * hidden by shrinking their view to zero size and are restored with the layout params captured
 * when the holder was created.
 */
package com.privolor.livewallpaper.wallpaperpreview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.privolor.keyboard.theme.supercolor.R;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class WallpaperPreviewVfxAdapter extends RecyclerView.Adapter<WallpaperPreviewVfxAdapter.ViewHolder> {
    private List<VfxItem> items;
    private LayoutInflater inflater;
    private PublishSubject<Integer> clickSubject;
    private boolean enabled = true;

    public WallpaperPreviewVfxAdapter(Context context, List<VfxItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.clickSubject = PublishSubject.create();
    }

    public Observable<Integer> clicks() {
        return clickSubject;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VfxItem item = items.get(position);

        // An item with imageHidden set loads no icon and hides the icon view entirely.
        boolean animate = item.imageHidden;

        holder.selectedBg.setVisibility(item.selected ? View.VISIBLE : View.GONE);

        if (!animate) {
            if(item.noEffect) {
                holder.icon.setImageResource(R.drawable.ic_vfx_no_effect);
            } else {
                // Picasso cancels any earlier request tied to this recycled ImageView, so the tile
                // ends up showing this item's image.
                Picasso.get().load(item.iconUrl).into(holder.icon);
            }
        }
        holder.icon.setVisibility((!animate) ? View.VISIBLE : View.GONE);
        holder.lockedIcon.setVisibility((item.locked) ? View.VISIBLE : View.GONE);
        holder.progressView.setVisibility(item.loading ? View.VISIBLE : View.GONE);
        // Both branches are needed because views are recycled: a holder collapsed for one item
        // must be expanded again when it is bound to another.
        if (item.collapsed) {
            holder.collapseView();
        } else {
            holder.expandView();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_vfx_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Out-of-range positions are ignored, for example -1 from a click on a view that is no longer
     * bound.
     */
    public void setLoading(int position, boolean loading) {
        if (position >= 0 && position < items.size()) {
            items.get(position).loading = loading;
            notifyItemChanged(position);
        }
    }

    /**
     * Replaces the list reference itself, so later setLoading calls change the items of the new
     * list.
     */
    void setItems(List<VfxItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private View.OnClickListener clickListener = view -> onItemClick(view);

        private View selectedBg;
        private ImageView icon;
        private ImageView lockedIcon;

        /**
         * Captured at construction so that expandView can restore the original size after
         * collapseView has replaced it with 0 by 0 params.
         */
        private ViewGroup.LayoutParams layoutParams;
        private View progressView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(clickListener);
            selectedBg = itemView.findViewById(R.id.vfx_item_bg_selected);
            icon = itemView.findViewById(R.id.vfx_item_icon);
            lockedIcon = itemView.findViewById(R.id.vfx_item_locked_icon);
            layoutParams = itemView.getLayoutParams();
            progressView = itemView.findViewById(R.id.progress);
        }

        private void collapseView() {
            itemView.setVisibility(View.GONE);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        }

        // Emits the clicked position.
        private void onItemClick(View view) {
            // getBindingAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is
            // being rebound or removed, and subscribers receive that value as it is.
            clickSubject.onNext(getBindingAdapterPosition());
        }

        private void expandView() {
            itemView.setLayoutParams(layoutParams);
            itemView.setVisibility(View.VISIBLE);
        }
    }
}
