package com.privolor.keyboard.data;

/**
 * The call screen paired with this theme in the app config (Gson model).
 */
public class PairedCallScreen {
    /**
     * hasPairedCSA treats this pairing as present only when shortname is non-empty.
     */
    public String shortname;
    public String resources;
}
