package cydarel.v1.core;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the video-binding library, which is not served here: binds an ExoPlayer playing
 * one URL, with its options, to a PlayerView, and tells the listener when the artwork (the preview
 * image) should show: until the player is ready, and again when it fails.
 */
public class Binder {

    public static class Options {
        int repeatMode = Player.REPEAT_MODE_OFF;
        Playback.ArtworkHintListener artworkHintListener;

        public void setRepeatMode(int repeatMode) {
            this.repeatMode = repeatMode;
        }

        public void setArtworkHintListener(Playback.ArtworkHintListener listener) {
            this.artworkHintListener = listener;
        }
    }

    private final Context context;
    private final String url;
    private final Options options;
    private final List<ExoPlayer> players;

    public Binder(Context context, String url, Options options, List<ExoPlayer> players) {
        this.context = context;
        this.url = url;
        this.options = options;
        this.players = players;
    }

    public Playback bind(PlayerView container, Function1<Playback, Unit> callback) {
        if (container.getPlayer() != null) {
            players.remove(container.getPlayer());
            container.getPlayer().release();
        }
        ExoPlayer player = new ExoPlayer.Builder(context).build();
        players.add(player);
        Playback playback = new Playback(player);
        player.setRepeatMode(options.repeatMode);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                hint(playback, state != Player.STATE_READY, state);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                hint(playback, true, Player.STATE_IDLE);
            }
        });
        container.setPlayer(player);
        hint(playback, true, Player.STATE_IDLE);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
        if (callback != null) {
            callback.invoke(playback);
        }
        return playback;
    }

    private void hint(Playback playback, boolean show, int state) {
        if (options.artworkHintListener != null) {
            options.artworkHintListener.onArtworkHint(playback, show, playback.player.getCurrentPosition(), state);
        }
    }
}
