/*
 * Shows four reward chests and runs the flow for opening a chest. A tap on an unopened chest plays
 * a shake, then either shows an empty chest or swaps in a wallpaper preview, and the outcome is
 * reported to a ChestListener. Once two chests are open, the prize text is reported and the
 * adapter enters pick mode; taps then only report the chosen position, and setPendingPosition
 * opens a chest on its next bind. Every rebind is drawn from shared state: the opened positions, a
 * clickable flag that blocks taps during an animation, and the animator sets that are running.
 * With an empty item list, the chests are drawn grayed and get no click listener.
 */
package com.privolor.keyboard.theme.supercolor.reward.chests;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.reward.RewardItem;
import com.privolor.keyboard.theme.supercolor.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class RewardChestsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ChestListener listener;
    private Context context;
    /**
     * Positions whose opening animation has finished. A plain int position is boxed to Integer on
     * both add and contains.
     */
    private ArrayList openedPositions = new ArrayList<Integer>();
    /**
     * Fixed at construction and never changed afterwards.
     */
    private boolean hasItems = false;
    /**
     * Becomes true after the second chest opens. From then on, taps call onChestSelected instead
     * of opening a chest.
     */
    private boolean awaitingPick = false;
    /**
     * False while an opening animation runs, so taps during the shake are ignored.
     */
    private boolean clickable = true;
    private List items;
    /**
     * Increases once for each finished opening and is passed to onPrizeWon.
     */
    private int openedCount = 0;
    /**
     * Set once any revealed chest holds a wallpaper, and decides which text prizeText returns.
     */
    private boolean wallpaperWon = false;
    /**
     * -1 means no chest is waiting to be opened on bind.
     */
    private int pendingPosition = -1;
    /**
     * Replaced with a fresh list at the start of each opening, so cancelAnimations only sees the
     * sets from the latest one.
     */
    List animators; //running animations, cancelled by cancelAnimations()
    private ColorMatrixColorFilter grayFilter;

    interface ChestListener {
        void onEmptyChest();

        void onWallpaperWon(RewardItem item);

        void onPrizeWon(int n, String prize);

        void onChestSelected(int pos);
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView chest;
        View wallpaperView;
        ImageView wallpaperPreview;
        TextView prize;

        ItemViewHolder(View itemView) {
            super(itemView);
            chest = itemView.findViewById(R.id.chest);
            wallpaperView = itemView.findViewById(R.id.wallpaperView);
            wallpaperPreview = itemView.findViewById(R.id.wallpaperPreview);
            prize = itemView.findViewById(R.id.prize);
        }
    }


    /**
     * items must not be null, because isEmpty is called on it.
     */
    RewardChestsAdapter(Context context, ChestListener listener, List items) {
        this.context = context;
        this.listener = listener;
        hasItems = !items.isEmpty();
        this.items = items;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        grayFilter =  new ColorMatrixColorFilter(matrix);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_reward_chest, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder vh = (ItemViewHolder) holder;

        if (!hasItems) {
            //show closed, but mark as not clickable
            vh.chest.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_chestclosed));
            vh.chest.setColorFilter(grayFilter);
            return;
        }
        //complete reset
        vh.chest.setVisibility(View.VISIBLE);
        vh.chest.clearColorFilter();
        vh.wallpaperView.setVisibility(View.INVISIBLE);
        vh.prize.setVisibility(View.INVISIBLE);

        // When the list is not empty it needs at least four entries, because getItemCount is fixed
        // at 4 and every position indexes the list.
        final RewardItem item = (RewardItem) items.get(position);
        // An opened chest is redrawn from its item. An empty attrib shows the emptied chest with
        // "EMPTY"; otherwise the preview is loaded and shown in place of the chest.
        if (openedPositions.contains(position)) {
            vh.prize.setVisibility(View.VISIBLE);

            if (item.attrib.isEmpty()) {
                vh.chest.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_chestempty));
                vh.prize.setText("EMPTY");
            } else {
                String liveWallpaperUrl = AppSettings.getLiveWallpaperUrl(context) + "images/";
                Picasso.get().load(liveWallpaperUrl + item.attrib.preview_por).into(vh.wallpaperPreview);
                vh.prize.setText("WALLPAPER");
                //swap views
                vh.chest.setVisibility(View.INVISIBLE);
                vh.wallpaperView.setVisibility(View.VISIBLE);
            }
        } else if (awaitingPick) {
            vh.chest.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_chestclosed));
        }

        vh.itemView.setOnClickListener((view) -> onChestClicked(position, vh, item, view));
        // pendingPosition is cleared before the reveal, so a later rebind of the same row does not
        // open the chest a second time.
        if (pendingPosition == position) {
            pendingPosition = - 1;
            revealPrize(vh, item, position);
        }
    }

    /**
     * Taps are ignored during an animation and on chests that are already open.
     */
    private void onChestClicked(int position, final ItemViewHolder holder, final RewardItem item, View view) {
        if (!clickable || openedPositions.contains(position)) {
            return; //ignore
        }
        if (awaitingPick) {
            if (listener != null) {
                listener.onChestSelected(position);
            }
        } else {
            revealPrize(holder, item, position);
        }
    }

    /**
     * Always four rows, whatever the list holds.
     */
    @Override
    public int getItemCount() {
        //set default 4 items only, even if list is empty
        return 4; //item count;
    }

    //the chest at this position is opened when it is bound again
    void setPendingPosition(int pos) {
        // The notify triggers a rebind of that row, and onBindViewHolder then runs the reveal.
        pendingPosition = pos;
        notifyItemChanged(pendingPosition);
    }

    /**
     * The listener is told the outcome at once, while the animation is only starting. The opened
     * position is recorded only when the animation ends.
     */
    private void revealPrize(final ItemViewHolder holder, final RewardItem item, int pos) {
        playOpenAnimation(holder, item, pos);
        if (item.attrib.isEmpty()) {
            //stop there
            if (listener != null) {
                listener.onEmptyChest();
            }
        } else {
            wallpaperWon = true;
            //handle the item setting logic
            if (listener != null) {
                listener.onWallpaperWon(item);
            }
        }
    }

    /**
     * Returns "\n1 Free Wallpaper (check gallery)", with a leading line break, once any wallpaper
     * was won; otherwise it returns "Nothing".
     */
    private String prizeText() {
        String prize = "";
        if (wallpaperWon) {
            prize += "\n" + "1 Free Wallpaper (check gallery)";
        } else {
            prize += "Nothing";
        }
        return prize;
    }

    private void playOpenAnimation(final ItemViewHolder holder, final RewardItem item, final int pos) {
        //prevent too tap while animating
        clickable = false;
        // The list is replaced on every opening, so sets from an earlier opening are no longer
        // tracked.
        animators = new ArrayList<AnimatorSet>();
        final boolean hasPrize = !item.attrib.isEmpty();

        if (hasPrize) {
            //preload image
            String liveWallpaperUrl = AppSettings.getLiveWallpaperUrl(context) + "images/";
            // The preview starts loading now, so it is likely ready when it is swapped in after
            // the shake.
            Picasso.get().load(liveWallpaperUrl + item.attrib.preview_por).into(holder.wallpaperPreview);
        }
        AnimatorSet set = new AnimatorSet();
        animators.add(set);
        // Six 100 ms steps turn the chest 0→4→-4→4→-4→4→0 degrees, a 600 ms wobble.
        set.playSequentially(ObjectAnimator.ofFloat(holder.chest, "rotation", 0, 4).setDuration(100),
                ObjectAnimator.ofFloat(holder.chest, "rotation", 4, -4).setDuration(100),
                ObjectAnimator.ofFloat(holder.chest, "rotation", -4, 4).setDuration(100),
                ObjectAnimator.ofFloat(holder.chest, "rotation", 4, -4).setDuration(100),
                ObjectAnimator.ofFloat(holder.chest, "rotation", -4, 4).setDuration(100),
                ObjectAnimator.ofFloat(holder.chest, "rotation", 4, 0).setDuration(100));
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //Play again but for second animation set
                final ImageView targetView = holder.chest;
                // The wallpaper view gets the bounce when there is a prize; otherwise the emptied
                // chest does.
                View toIncreaseSize;
                if (hasPrize) {
                    toIncreaseSize =  holder.wallpaperView;
                    //swap views (closed chest vs wallpaper)
                    targetView.setVisibility(View.INVISIBLE);
                    holder.wallpaperView.setVisibility(View.VISIBLE);
                } else {
                    toIncreaseSize = targetView;
                    targetView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_chestempty));
                }
                AnimatorSet set = new AnimatorSet();
                animators.add(set);
                List<Animator> list = new ArrayList<Animator>();
                // scaleY falls to 0.8 and returns to 1.0, 150 ms each, which makes a 300 ms
                // squash.
                list.add(ObjectAnimator.ofFloat(toIncreaseSize, "scaleY", 0.8f).setDuration(150));
                list.add(ObjectAnimator.ofFloat(toIncreaseSize, "scaleY", 1.0f).setDuration(150));
                if (hasPrize) {
                    //re-set chest original size too, so when is gone it stays in place
                    list.add(ObjectAnimator.ofFloat(holder.chest, "scaleY", 1.0f));
                }
                set.playSequentially(list);

                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs only if the second set ends without its listeners being removed. At
                        // the second opening, size reaches 2 and onPrizeWon fires with count 2; a
                        // later pending reveal makes it 3 and fires the callback again.
                        openedPositions.add(pos);
                        openedCount++;
                        if (openedPositions.size() >= 2) {
                            //if we opened 2, we are done. Show notification
                            awaitingPick = true;
                            if (listener != null) {
                                listener.onPrizeWon(openedCount, prizeText());
                            }
                        }
                        // Taps are re-enabled, and a full rebind redraws every chest from
                        // openedPositions and awaitingPick.
                        clickable = true;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                set.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Removing the listeners keeps onAnimationEnd from running. As a result, a cancelled shake
     * never starts the bounce, the position is not recorded and clickable stays false.
     */
    void cancelAnimations() {
        if (animators != null) {
            for (AnimatorSet anim : (List<AnimatorSet>)animators) {
                if (anim != null && anim.isRunning()) {
                    //this wont trigger callbacks.
                    anim.removeAllListeners();
                    anim.cancel();
                }
            }
        }
    }
}
