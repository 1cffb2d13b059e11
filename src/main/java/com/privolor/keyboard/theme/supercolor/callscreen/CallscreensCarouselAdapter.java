/*
 * RecyclerView adapter for a carousel of call screens. Binding loads each item's preview image
 * with Picasso, and only after that load succeeds or fails does it attach the preview video
 * through the shared Cydarel player and report the outcome to the optional ResourceLoadedListener.
 * Each ViewHolder listens for artwork hints from playback and swaps between the still image and
 * the video view. An item whose shortname matches the selected theme in CallerSettings shows an
 * active badge.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.privolor.keyboard.data.CallScreen;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.videocarousel.ResourceLoadedListener;
import com.privolor.keyboard.theme.supercolor.videocarousel.ResourceLoadedState;

import java.util.ArrayList;
import java.util.List;

import cydarel.v1.core.Binder;
import cydarel.v1.core.Playback;
import cydarel.v1.exoplayer.Cydarel;

import kotlin.Unit;

public class CallscreensCarouselAdapter extends RecyclerView.Adapter<CallscreensCarouselAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Raw list; every element must be a CallScreen, since binding casts without checking.
     */
    private List items = new ArrayList<>();
    private int shutterColor;
    private Cydarel cydarel;
    int itemLayoutId;
    private ResourceLoadedListener resourceListener;

    public CallscreensCarouselAdapter(Context context, int itemLayoutId, Cydarel cydarel, ResourceLoadedListener resourceListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemLayoutId = itemLayoutId;
        // Resolved once and reused as the player's shutter background.
        shutterColor = ContextCompat.getColor(context, R.color.almost_white);
        this.cydarel = cydarel;
        this.resourceListener = resourceListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(itemLayoutId, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final CallScreen screen = (CallScreen) items.get(position);

        // picasso priority
        Picasso.Priority priority;
        // Earlier items load first: position 0 is HIGH, 1 and 2 are NORMAL, 3 and beyond are LOW.
        if (position == 0) {
            priority = Picasso.Priority.HIGH;
        } else if (position < 3) {
            priority = Picasso.Priority.NORMAL;
        } else {
            priority = Picasso.Priority.LOW;
        }

        Callback picassoCallback = new Callback() {

            @Override
            public void onError(Exception e) {
                // Video is bound even when the image fails, so playback can still replace the
                // missing preview.
                bindVideo(holder, screen);
                if (resourceListener != null) {
                    // Position is read when the callback fires and is NO_POSITION if the holder is
                    // no longer bound.
                    resourceListener.onResourceLoaded(holder.getBindingAdapterPosition(), ResourceLoadedState.Error);
                }
            }

            @Override
            public void onSuccess() {
                bindVideo(holder, screen);
                if (resourceListener != null) {
                    resourceListener.onResourceLoaded(holder.getBindingAdapterPosition(), ResourceLoadedState.Loaded);
                }
            }
        };

        Picasso.get().load(screen.getPreview())
                .priority(priority)
                .into(holder.imageView, picassoCallback);

        // active
        String selectedShortname = CallerSettings.getSelectedTheme(context);
        // The selection is read from preferences on every bind, so after a change a row updates
        // only once it is rebound, e.g. through setItems.
        if (screen.getShortname().equals(selectedShortname)) {
            holder.activeBadge.setVisibility(View.VISIBLE);
        } else {
            holder.activeBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void bindVideo(ViewHolder holder, CallScreen screen) {
        holder.playerView.setShutterBackgroundColor(shutterColor);
        // The lambda configures looping and artwork hints for this holder before binding to its
        // PlayerView.
        cydarel.setUp(screen.getPreviewVideo(), (options -> configureOptions(holder, options)))
                .bind(holder.playerView, null);
    }

    /**
     * Returns null where the Kotlin callback expects Unit.
     */
    private static Unit configureOptions(ViewHolder holder, Binder.Options options) {
        options.setRepeatMode(Player.REPEAT_MODE_ONE);
        options.setArtworkHintListener(holder);
        return null;
    }

    /**
     * Copies the given items into the internal list and redraws all rows.
     */
    public void setItems(List data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements Playback.ArtworkHintListener {

        PlayerView playerView;
        ImageView imageView;
        View activeBadge;

        ViewHolder(View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.item_gallery_video);
            imageView = itemView.findViewById(R.id.item_gallery_image);
            activeBadge = itemView.findViewById(R.id.active_badge);
            // Hides playback controls and fits the video to the frame height.
            playerView.setUseController(false);
            ((AspectRatioFrameLayout) playerView.findViewById(R.id.exo_content_frame)).setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
        }

        @Override
        public void onArtworkHint(Playback playback, boolean artworkHintVisible, long position, int playbackState) {
            // A visible hint shows the image; when hidden, the video replaces it only once the
            // player is READY, otherwise visibility stays as it was.
            if (artworkHintVisible) {
                imageView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
            } else {
                if (playbackState == Player.STATE_READY) {
                    imageView.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
