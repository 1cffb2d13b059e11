package com.privolor.livewallpaper.data;

import com.privolor.keyboard.theme.utils.StringUtils;

/**
 * A live wallpaper as the theme server lists it (Gson model).
 */
public class AppAttrib {

    /**
     * Its shortname is null, so EMPTY.isEmpty() is true. It serves as a no-result value instead of
     * null.
     */
    public static final AppAttrib EMPTY = new AppAttrib();

    public String shortname;
    public String resource;
    public String preview_img;
    public String preview_por;
    public String preview_video;

    public boolean isEmpty() {
        return StringUtils.isEmpty(shortname);
    }
}
