package cydarel.v1.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;

import java.util.ArrayList;
import java.util.List;

import cydarel.v1.core.Binder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the video-binding library's ExoPlayer entry point, which is not served here: sets
 * up a URL with its options, and releases every player it made.
 */
public class Cydarel {

    private final Context context;
    private final List<ExoPlayer> players = new ArrayList<>();

    public Cydarel(Context context) {
        this.context = context.getApplicationContext();
    }

    public Binder setUp(String url, Function1<Binder.Options, Unit> configure) {
        Binder.Options options = new Binder.Options();
        configure.invoke(options);
        return new Binder(context, url, options, players);
    }

    public void release() {
        for (ExoPlayer player : players) {
            player.release();
        }
        players.clear();
    }
}
