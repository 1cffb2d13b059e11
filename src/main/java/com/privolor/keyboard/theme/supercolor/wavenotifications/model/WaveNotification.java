package com.privolor.keyboard.theme.supercolor.wavenotifications.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One daily notification of the set (Gson model): on which day of the cycle and at what time
 * ("HH:mm") it shows, what it opens, and its texts and images. Main receives it when it is tapped.
 */
public class WaveNotification implements Serializable {

    /**
     * Has an empty text list and no other fields set, so getTitle gives "" for it.
     */
    public static final WaveNotification EMPTY = new WaveNotification();

    /**
     * "wallpaper" opens a wallpaper's download, "app_screen" one of the app's screens.
     */
    public static final List<String> KNOWN_TYPES = Arrays.asList("wallpaper", "app_screen");

    /**
     * The app screens an "app_screen" notification can open, by its shortName.
     */
    public static final List<String> KNOWN_ACTIONS = Arrays.asList("rewards", "chests", "wallpapers", "callscreens");

    public String id;
    public String day;
    public String time;
    public String type;
    public String shortName;
    public String coverImage;
    public String iconImage;
    public boolean shown;
    public List<TextContent> texts = new ArrayList<>();

    /**
     * The English title, else the first one.
     */
    public String getTitle() {
        for (TextContent text : texts) {
            if ("en".equals(text.getLanguage())) {
                return text.getTitle();
            }
        }
        // An empty list gives "" here instead of an index error.
        return texts.isEmpty() ? "" : texts.get(0).getTitle();
    }
}
