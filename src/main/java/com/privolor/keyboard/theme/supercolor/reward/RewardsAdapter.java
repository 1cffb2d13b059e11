/*
 * Binds a list of reward items into a RecyclerView as cards that alternate between the right and
 * left edges. Each card is drawn in one of three states: unlocked shows a remote preview loaded
 * with Picasso and a selected badge; claimable shows a surprise image with a spinning light and a
 * claim button; any other item shows a grayed surprise image with a lock. Taps go through
 * dispatchClick to the one listener set on the adapter. The light's animator is kept on its holder
 * so that a rebind or recycle can stop it.
 */
package com.privolor.keyboard.theme.supercolor.reward;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.settings.AppSettings;

import java.util.List;

public class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.ViewHolder> {
    /**
     * Built once with saturation 0 and shared by every holder, so locked previews are drawn in
     * grayscale.
     */
    private ColorMatrixColorFilter grayFilter;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, RewardItem item);
    }

    private OnItemClickListener itemClickListener;
    private List items;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * With no listener set, taps are dropped.
     */
    private void dispatchClick(int position, RewardItem item, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position, item);
        }
    }

    List getItems() {
        return items;
    }

    void setItems(List items) {
        this.items = items;
    }

    /**
     * A saturation of 0 removes all colour, which turns the filter into grayscale.
     */
    RewardsAdapter(List items) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        grayFilter =  new ColorMatrixColorFilter(matrix);
        setItems(items);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final RewardsAdapter.ViewHolder holder, final int position) {
        final RewardItem item = (RewardItem) items.get(position);
        // Only the first row shows firstBg. The explicit GONE keeps a recycled holder from
        // carrying it into other rows.
        if (position == 0) {
            holder.firstBg.setVisibility(View.VISIBLE);
        } else {
            holder.firstBg.setVisibility(View.GONE);
        }

        // even and odd positions get opposite layout bias
        ConstraintLayout.LayoutParams cardParams = (ConstraintLayout.LayoutParams) holder.card.getLayoutParams();
        // For example, position 0 gets 1.0 (right edge), position 1 gets 0.0 (left edge) and
        // position 2 goes right again, which forms a zigzag.
        if (position % 2 == 0) {
            cardParams.horizontalBias = 1.0f;
        } else {
            cardParams.horizontalBias = 0.0f;
        }
        // The params are set back on the card so the changed bias takes effect.
        holder.card.setLayoutParams(cardParams);

        // A recycled holder may still carry the gray filter from a locked slot, a pending preview
        // load or the spinning light of another slot, so these are cleared before every state is
        // drawn.
        holder.preview.clearColorFilter();
        Picasso.get().cancelRequest(holder.preview);
        if (holder.lightAnimator != null) {
            holder.lightAnimator.cancel();
        }
        // unlocked is tested first, so an item that is both unlocked and claimable is drawn as
        // unlocked.
        if (item.unlocked) {
            Context context = holder.itemView.getContext();
            // The image address is the configured base URL, then "images/", then the item's
            // preview_por.
            String liveWallpaperUrl = AppSettings.getLiveWallpaperUrl(context) + "images/";
            Picasso.get().load(liveWallpaperUrl + item.attrib.preview_por).placeholder(R.drawable.image_loading_placeholder).fit().centerCrop().into(holder.preview);
            holder.lock.setVisibility(View.GONE);
            holder.claimButton.setVisibility(View.GONE);
            holder.light.setVisibility(View.GONE);
            holder.selectedBadge.setVisibility(item.selected? View.VISIBLE: View.GONE);
        } else if (item.claimable) {
            holder.preview.setImageResource(R.drawable.surprize);
            holder.lock.setVisibility(View.GONE);
            holder.selectedBadge.setVisibility(View.GONE);
            holder.claimButton.setVisibility(View.VISIBLE);
            holder.light.setVisibility(View.VISIBLE);
            // After a 1 s delay the light makes a full turn every 10 s at constant speed. It
            // restarts from 0 with no end until it is cancelled.
            ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(holder.light, View.ROTATION, 0, 359);
            rotateAnim.setInterpolator(new LinearInterpolator());
            rotateAnim.setStartDelay(1000);
            rotateAnim.setDuration(10000);
            rotateAnim.setRepeatMode(ValueAnimator.RESTART);
            rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnim.start();
            // Stored so that the next bind or recycle of this holder can cancel the animation.
            holder.lightAnimator = rotateAnim;
        } else {
            holder.preview.setImageResource(R.drawable.surprize);
            holder.preview.setColorFilter(grayFilter);
            holder.lock.setVisibility(View.VISIBLE);
            holder.selectedBadge.setVisibility(View.GONE);
            holder.claimButton.setVisibility(View.GONE);
            holder.light.setVisibility(View.GONE);
        }

        // The lambda captures the position and item as they were at this bind.
        holder.itemView.setOnClickListener((view) -> dispatchClick(position, item, view));
    }

    /**
     * Stops a spinning light once its holder leaves the screen, so the animation does not keep
     * running for an unused view.
     */
    @Override
    public void onViewRecycled(RewardsAdapter.ViewHolder holder) {
        if (holder.lightAnimator != null) {
            holder.lightAnimator.cancel();
        }
    }

    @Override
    public RewardsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rewards_item, parent, false);
        // The holder receives the current listener, but taps are routed through dispatchClick.
        // That method reads the adapter's listener at tap time, so a listener set later still
        // receives clicks.
        return new RewardsAdapter.ViewHolder(view, itemClickListener);
    }

    /**
     * Caches the views of one rewards_item row, so each bind avoids repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        ImageView firstBg;
        ImageView preview, selectedBadge;
        ImageView light;
        View claimButton;
        View lock;
        /**
         * Null until this holder is first bound as a claimable item.
         */
        ObjectAnimator lightAnimator;

        private OnItemClickListener listener;

        public ViewHolder(final View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;

            card = itemView.findViewById(R.id.rewards_item_card);
            firstBg = itemView.findViewById(R.id.rewards_item_first_bg);
            preview = itemView.findViewById(R.id.rewards_item_preview);
            selectedBadge = itemView.findViewById(R.id.rewards_item_selected);
            light = itemView.findViewById(R.id.rewards_item_light);
            claimButton = itemView.findViewById(R.id.rewards_item_btn_claim);
            lock = itemView.findViewById(R.id.rewards_item_lock);
        }
    }
}
