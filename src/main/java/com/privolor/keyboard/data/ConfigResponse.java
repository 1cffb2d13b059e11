package com.privolor.keyboard.data;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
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
     * The shipped config, or null when it is missing or unreadable.
     */
    public static ConfigResponse load(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("config.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, ConfigResponse.class);
        } catch (Exception e) {
            Log.e("ConfigResponse", "load", e);
            return null;
        }
    }

    public boolean hasPairedCSA() {
        return pairedCSA != null && StringUtils.isNotEmpty(pairedCSA.shortname);
    }

    public boolean hasPairedKeyboard() {
        return pairedKeyboard != null && StringUtils.isNotEmpty(pairedKeyboard.shortname);
    }

    public String getPreviewVideo() {
        return pairedKeyboard == null ? "" : pairedKeyboard.previewVideo;
    }

    public PremiumApp getPremiumApp() {
        return premiumApp;
    }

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
