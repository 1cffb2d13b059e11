/*
 * Loads and saves a title and a path as JSON in a vfx.json file inside a given folder, using Gson.
 */
package com.privolor.livewallpaper.vfx;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.privolor.keyboard.theme.utils.StringUtils;
import com.privolor.keyboard.theme.utils.Utility;

import java.io.File;

public class VfxConfigFile {

    /**
     * Shared instance returned by every failed load; its fields are public, so changing them
     * affects later fallbacks.
     */
    private static final VfxConfigFile DEFAULT = new VfxConfigFile();

    /**
     * JSON keys are "a" and "b", not the field names, so renaming the fields keeps the file
     * format.
     */
    @SerializedName("a")
    public String title = "";
    @SerializedName("b")
    public String path = "";

    /**
     * loads vfx config file from the specified folder
     * @param folderPath folder full path
     * @return VfxConfigFile, or the default one if nothing could be parsed
     */
    public static VfxConfigFile load(String folderPath) {
        String jsonString = Utility.readTextFile(folderPath + File.separator + "vfx.json");
        Gson gson = new Gson();
        VfxConfigFile config = gson.fromJson(jsonString, VfxConfigFile.class);
        // Gson returns null for null or empty input, which falls back to DEFAULT.
        return config != null ? config : DEFAULT;
    }

    public boolean hasTitle() {
        return StringUtils.isNotEmpty(title);
    }

    public boolean hasPath() {
        return StringUtils.isNotEmpty(path);
    }

    public void save(String folderPath) {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        Utility.writeTextFile(folderPath + File.separator + "vfx.json", json);
    }
}
