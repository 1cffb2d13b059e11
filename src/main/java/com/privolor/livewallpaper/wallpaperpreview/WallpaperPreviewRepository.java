/*
 * Loads the available effects from the server, splits them into background and touch groups, and
 * keeps the latest result as JSON in the default shared preferences. fetchConfig chains the API
 * call through buildConfig and then cacheConfig. Any error along that chain is replaced by the
 * cached copy, or by an empty config when nothing parses. The context is held through a
 * WeakReference.
 */
package com.privolor.livewallpaper.wallpaperpreview;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.privolor.keyboard.http.WThemeApi;
import com.privolor.livewallpaper.data.VfxServerConfig;
import com.privolor.livewallpaper.data.VfxServerEffect;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class WallpaperPreviewRepository {

    private WeakReference<Context> contextRef;

    WallpaperPreviewRepository(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    private VfxServerConfig parseConfig(String json) {
        VfxServerConfig cachedConfig = null;
        Gson gson = new GsonBuilder().create();
        try {
            // Malformed JSON is logged and yields null; an empty string, the default when nothing
            // is cached, also yields null from Gson.
            cachedConfig = gson.fromJson(json, VfxServerConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedConfig;
    }

    // Reads the last cached config from the preferences.
    private VfxServerConfig loadCachedConfig() {
        String json = PreferenceManager.getDefaultSharedPreferences(contextRef.get())
                .getString("pref_vfx_config", "");
        return parseConfig(json);
    }

    private static VfxServerConfig buildConfig(List<VfxServerEffect> effects) {
        List<VfxServerEffect> backgrounds = new ArrayList<>();
        List<VfxServerEffect> touchEffects = new ArrayList<>();
        if (effects != null) {
            for (VfxServerEffect effect : effects) {
                if (effect.getTitle() != null) {
                    // The touch test runs first, so a title containing both _touch and _bg, such
                    // as x_bg_touch, lands among the touch effects. Titles with neither marker,
                    // and null titles, are dropped.
                    if (effect.getTitle().contains("_touch")) {
                        touchEffects.add(effect);
                    } else if (effect.getTitle().contains("_bg")) {
                        backgrounds.add(effect);
                    }
                }
            }
        }
        return new VfxServerConfig(backgrounds, touchEffects);
    }

    /**
     * Runs inside the stream's map on the emitting thread; it saves the config and passes the same
     * object on unchanged.
     */
    private VfxServerConfig cacheConfig(VfxServerConfig config) {
        saveConfig(config);
        return config;
    }

    /**
     * The error is swallowed; with nothing cached an empty config is returned, since the stream
     * takes no null.
     */
    private VfxServerConfig loadFromCacheOnError(Throwable throwable) {
        // A cached config is returned even when it is older than a failed fetch; otherwise both
        // lists are empty.
        VfxServerConfig cached = loadCachedConfig();
        return cached != null ? cached : new VfxServerConfig(new ArrayList<>(), new ArrayList<>());
    }

    private void saveConfig(VfxServerConfig config) {
        PreferenceManager.getDefaultSharedPreferences(contextRef.get()).edit().putString(
                "pref_vfx_config", serializeConfig(config)).apply();
    }

    private String serializeConfig(VfxServerConfig config) {
        String json = "";
        Gson gson = new GsonBuilder().create();
        try {
            json = gson.toJson(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Fetches the effects from the server and caches the resulting config; on error the
     * cached config is returned instead.
     */
    Observable<VfxServerConfig> fetchConfig() {
        // onErrorReturn sits last, so it also catches failures in buildConfig or in saving, not
        // only errors from the request itself.
        return WThemeApi.getApi().getVfxEffects()
                .map(WallpaperPreviewRepository::buildConfig)
                .map(this::cacheConfig)
                .onErrorReturn(this::loadFromCacheOnError);
    }
}
