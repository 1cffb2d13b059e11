package cydarel.v1.core;

import com.google.android.exoplayer2.Player;

/**
 * Stand-in for the video-binding library the carousel uses, which is not served here: one video
 * playing in one container.
 */
public class Playback {

    public interface ArtworkHintListener {
        void onArtworkHint(Playback playback, boolean shouldShow, long position, int state);
    }

    final Player player;

    Playback(Player player) {
        this.player = player;
    }
}
