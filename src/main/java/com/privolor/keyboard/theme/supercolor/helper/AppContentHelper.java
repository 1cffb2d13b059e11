/*
 * Caches four lists of content items as JSON strings in the default SharedPreferences, one key per
 * list. Each save method turns its list into JSON with toJson and writes it under its key. Each
 * getCached method reads that key back and has parseList rebuild the list with a Gson TypeToken:
 * AppAttrib elements for the two wallpaper lists, ThemeAttrib for keyboards and more themes. A key
 * read before anything was saved, or one holding unparseable JSON, comes back as an empty, mutable
 * ArrayList rather than null.
 */
package com.privolor.keyboard.theme.supercolor.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privolor.keyboard.data.ThemeAttrib;
import com.privolor.livewallpaper.data.AppAttrib;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppContentHelper {

    /**
     * Created lazily by getInstance on its first call; the class keeps no other state, so all
     * callers share just this object.
     */
    private static AppContentHelper instance;

    private AppContentHelper() {
    }

    public static AppContentHelper getInstance() {
        if (instance == null)
            instance = new AppContentHelper();
        return instance;
    }

    private List getCachedList(Context context, Type type,String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key yields "", which Gson parses to null, so parseList returns an empty list.
        String serialized = prefs.getString(key, "");
        return parseList(type,serialized);
    }

    private void saveList(Context context, List list, String key) {
        String json = toJson(list);
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so an
        // immediate getCached call already sees the new value.
        sharedpreferences.edit().putString(key, json).apply();
    }

    public List parseList(Type type, String serialized) {
        Gson gson = new Gson();
        List list = null;
        try {
            // The type must match what was saved; a parse failure is caught and logged, leaving
            // list null.
            list = gson.fromJson(serialized, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null covers both empty input and a caught failure, so callers never need a null check.
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    public String toJson(List list) {
        Gson gson = new Gson();
        // Declaring the elements as Object makes Gson choose each element's adapter from its
        // runtime class, so AppAttrib and ThemeAttrib items serialize with their own fields.
        Type listType = new TypeToken<List<Object>>() {
        }.getType();
        // If serialization throws, "" is stored, and that reads back as an empty list.
        String listString = "";
        try {
            listString = gson.toJson(list, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listString;
    }

    public List getCachedBestLiveWallpapers(Context context) {
        Type type = new TypeToken<List<AppAttrib>>() {
        }.getType();
        return getCachedList(context,type, "prefs_cached_best_live_wallpapers");
    }

    public List getCachedKeyboards(Context context) {
        Type type = new TypeToken<List<ThemeAttrib>>() {
        }.getType();
        return getCachedList(context,type, "prefs_cached_keyboards");
    }

    public List getCachedMoreThemes(Context context) {
        Type type = new TypeToken<List<ThemeAttrib>>() {
        }.getType();
        return getCachedList(context,type, "prefs_cached_more_themes");
    }

    public List getCachedWallpapers(Context context) {
        Type type = new TypeToken<List<AppAttrib>>() {
        }.getType();
        return getCachedList(context,type, "prefs_cached_wallpapers");
    }

    public void saveBestLiveWallpapers(Context context, List liveWallpapers) {
        saveList(context, liveWallpapers, "prefs_cached_best_live_wallpapers");
    }

    public void saveMoreThemes(Context context, List moreThemes) {
        saveList(context, moreThemes, "prefs_cached_more_themes");
    }

    public void saveKeyboards(Context context, List keyboards) {
        saveList(context, keyboards, "prefs_cached_keyboards");
    }

    public void saveWallpapers(Context context, List wallpapers) {
        saveList(context, wallpapers, "prefs_cached_wallpapers");
    }
}
