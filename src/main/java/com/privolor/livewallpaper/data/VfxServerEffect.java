package com.privolor.livewallpaper.data;

/**
 * A visual effect as the theme server lists it (Gson model): its title tells a background effect
 * ("_bg") from a touch effect ("_touch").
 */
public class VfxServerEffect {
    private String title;
    /**
     * false when the server omits it.
     */
    private boolean premium;

    public String getTitle() {
        return title;
    }

    public boolean isPremium() {
        return premium;
    }
}
