/*
 * Reads the bundled config.json with Gson into public pairing fields and a private premium app,
 * then passes each non-empty preview or video URL of the wallpaper, keyboard and premium sections
 * through AppSettings.hostUrl before returning. Any failure, from a missing asset to bad JSON, is
 * logged and turns into a null result, so callers must check for null. isEmpty tells apart a file
 * that parsed but had none of the four sections. The has-methods treat a pairing without a
 * shortname as absent.
 */
package com.privolor.keyboard.data;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.privolor.keyboard.theme.supercolor.settings.AppSettings;
import com.privolor.keyboard.theme.utils.StringUtils;
import com.privolor.livewallpaper.data.AppAttrib;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The app config that ships with the app (assets/config.json): what this theme is paired with,
 * and the premium app it promotes.
 */
public class ConfigResponse {

    public AppAttrib pairedLW;
    public PairedCallScreen pairedCSA;
    public ThemeAttrib pairedKeyboard;
    private PremiumApp premiumApp;

    /**
     * The shipped config, or null when it is missing or unreadable. Its URLs go through
     * AppSettings.hostUrl, like every other default URL of the app.
     */
    public static ConfigResponse load(Context context) {
        // try-with-resources closes the asset reader on success and on every exception. A missing
        // file throws an IOException that the catch below turns into null.
        try (Reader reader = new InputStreamReader(context.getAssets().open("config.json"), StandardCharsets.UTF_8)) {
            // If Gson yields no object here, the field access on the next line throws, which also
            // ends in the catch and a null return.
            ConfigResponse config = new Gson().fromJson(reader, ConfigResponse.class);
            // Each section is optional, so only the sections present are rewritten. pairedCSA has
            // no URL fields and is left as parsed.
            if (config.pairedLW != null) {
                config.pairedLW.preview_img = hostUrl(config.pairedLW.preview_img);
                config.pairedLW.preview_video = hostUrl(config.pairedLW.preview_video);
            }
            if (config.pairedKeyboard != null) {
                // Only the video URL is rewritten here; previewImage and coverImage keep the
                // values from the file.
                config.pairedKeyboard.previewVideo = hostUrl(config.pairedKeyboard.previewVideo);
            }
            if (config.premiumApp != null) {
                config.premiumApp.preview = hostUrl(config.premiumApp.preview);
                config.premiumApp.previewVideo = hostUrl(config.premiumApp.previewVideo);
            }
            return config;
        } catch (Exception e) {
            Log.e("ConfigResponse", "load", e);
            return null;
        }
    }

    /**
     * Null or empty values come back as they are, so AppSettings.hostUrl only sees non-empty URLs.
     */
    private static String hostUrl(String url) {
        return StringUtils.isEmpty(url) ? url : AppSettings.hostUrl(url);
    }

    /**
     * A pairedCSA object without a shortname counts as no paired call screen.
     */
    public boolean hasPairedCSA() {
        return pairedCSA != null && StringUtils.isNotEmpty(pairedCSA.shortname);
    }

    public boolean hasPairedKeyboard() {
        return pairedKeyboard != null && StringUtils.isNotEmpty(pairedKeyboard.shortname);
    }

    /**
     * Returns "" when there is no keyboard section, but can still return null when that section
     * has no previewVideo.
     */
    public String getPreviewVideo() {
        return pairedKeyboard == null ? "" : pairedKeyboard.previewVideo;
    }

    public PremiumApp getPremiumApp() {
        return premiumApp;
    }

    /**
     * True only when all four sections are null. A section that is present but has empty fields
     * still makes this false.
     */
    public boolean isEmpty() {
        return pairedLW == null && pairedCSA == null && pairedKeyboard == null && premiumApp == null;
    }

    public static class PremiumApp {
        private String title;
        private String url;
        private String preview;
        private String previewVideo;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getPreview() {
            return preview;
        }

        public String getPreviewVideo() {
            return previewVideo;
        }
    }
}
