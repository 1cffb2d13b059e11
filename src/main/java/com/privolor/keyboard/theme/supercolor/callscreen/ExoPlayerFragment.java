/*
 * A fragment that lays a full-size preview image over a PlayerView with no controls and, given a
 * video URL, loops it with ExoPlayer. The player listener drives a BehaviorSubject. The first
 * rendered frame hides the image and publishes RENDERED_FIRST_FRAME. A playback error shows the
 * image again and publishes PREVIEW_IMAGE. The player exists only between onCreateView and
 * onDestroyView.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Plays a preview video on repeat, showing the preview image until the first frame; without a
 * video, or when it fails, the image stays.
 */
public class ExoPlayerFragment extends Fragment {

    /**
     * PREVIEW_IMAGE while the preview image shows, RENDERED_FIRST_FRAME once the video does.
     */
    public enum State {
        PREVIEW_IMAGE, RENDERED_FIRST_FRAME
    }

    private static final String ARG_VIDEO_URL = "arg_video_url";
    private static final String ARG_TAG = "arg_tag";

    /**
     * A BehaviorSubject, so a subscriber that arrives late still gets the current state at once.
     * It starts at PREVIEW_IMAGE.
     */
    private final BehaviorSubject<State> state = BehaviorSubject.createDefault(State.PREVIEW_IMAGE);
    /**
     * Null when the URL is empty and after onDestroyView.
     */
    private ExoPlayer player;
    private ImageView previewImage;

    /**
     * @param tag names the preview in the log
     */
    public static ExoPlayerFragment newInstance(String videoUrl, String tag) {
        Bundle args = new Bundle();
        args.putString(ARG_VIDEO_URL, videoUrl);
        args.putString(ARG_TAG, tag);
        ExoPlayerFragment fragment = new ExoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Subscribers get the latest state first, then each later change.
     */
    public Observable<State> observeState() {
        return state;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        PlayerView playerView = new PlayerView(inflater.getContext());
        playerView.setUseController(false);
        root.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        previewImage = new ImageView(inflater.getContext());
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewImage.setImageResource(R.drawable.image_loading_placeholder);
        // Added after the player view so it is drawn on top and covers the video until the first
        // frame.
        root.addView(previewImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String videoUrl = requireArguments().getString(ARG_VIDEO_URL);
        // With an empty URL no player is built, and only the placeholder image shows. The null
        // check in onDestroyView covers this case.
        if (StringUtils.isEmpty(videoUrl)) {
            return root;
        }
        player = new ExoPlayer.Builder(inflater.getContext()).build();
        // REPEAT_MODE_ALL restarts the single item when it ends, so the preview loops.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.addListener(new Player.Listener() {
            @Override
            public void onRenderedFirstFrame() {
                previewImage.setVisibility(View.GONE);
                state.onNext(State.RENDERED_FIRST_FRAME);
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                Log.w("ExoPlayerFragment", "preview " + requireArguments().getString(ARG_TAG) + " failed", error);
                // An error can come after the first frame, so the image is shown again and the
                // state goes back.
                previewImage.setVisibility(View.VISIBLE);
                state.onNext(State.PREVIEW_IMAGE);
            }
        });
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(videoUrl));
        player.prepare();
        player.setPlayWhenReady(true);
        return root;
    }

    @Override
    public void onDestroyView() {
        // A new player is built in every onCreateView, so each one is released with its view.
        // Nulling the field stops a second call from releasing it twice.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroyView();
    }
}
