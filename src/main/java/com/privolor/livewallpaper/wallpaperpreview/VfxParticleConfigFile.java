/*
 * Turns a downloaded effect folder into a VfxParticle by reading its JSON config with Gson.
 * readVfxParticleConfig builds the folder path under the app's files directory and returns early
 * for the two titles that need no file. Otherwise it parses vfxconfig.json through
 * readFromDirectory and maps the fields onto a VfxParticle builder. The nested config classes
 * mirror the JSON keys, and a missing cooldown block falls back to VfxCooldown.DEFAULT.
 */
package com.privolor.livewallpaper.wallpaperpreview;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.utils.Utility;
import com.privolor.livewallpaper.vfx.VfxCooldown;
import com.privolor.livewallpaper.vfx.VfxLibrary;
import com.privolor.livewallpaper.vfx.VfxParticle;

import java.io.File;

public class VfxParticleConfigFile {

    private static final String FILE_NAME = "vfxconfig.json";

    private static VfxParticleConfig readFromDirectory(String directoryPath) {
        String jsonConfigPath = directoryPath + File.separator + FILE_NAME;
        String json = Utility.readTextFile(jsonConfigPath);
        // Gson yields null when the text is null or empty, and the caller maps that to NO_EFFECT.
        return new Gson().fromJson(json, VfxParticleConfig.class);
    }

    /**
     * Files sit under filesDir/downloads/vfx/<particleId>/<title>, e.g.
     * downloads/vfx/42/snow_bg/vfxconfig.json.
     */
    public static VfxParticle readVfxParticleConfig(Context context, String title, String particleId) {
        // The relative path is kept apart because the particle and folder paths stored on the
        // VfxParticle are relative to the downloads directory, not absolute.
        String relativePath = "vfx" + File.separator + particleId + File.separator + title;
        File downloadFile = new File(context.getFilesDir(), "downloads" + File.separator + relativePath);
        String directoryPath = downloadFile.getAbsolutePath();

        // 'none' indicates no effect.
        if (title.equals("none"))
            return VfxParticle.NO_EFFECT;

        // The water shader touch effect is built in and has no config file.
        if (title.equals("water_shader_touch"))
            return VfxLibrary.waterShaderTouch;

        VfxParticleConfig config = readFromDirectory(directoryPath);
        if (config == null) {
            return VfxParticle.NO_EFFECT;
        }
        // A cooldown object with missing keys still builds a cooldown, with 0 for both values,
        // because Gson leaves absent primitive fields at their defaults.
        VfxCooldown vfxCooldown = config.cooldown == null ? VfxCooldown.DEFAULT :
            VfxCooldown.builder()
                .setCooldownSeconds(config.cooldown.minTimeBetweenTouches)
                .setMinDistance(config.cooldown.minDistanceBetweenTouches)
                .build();

        // Every file-based effect gets the no-effect drawable and an empty icon URL; only the
        // paths, the cooldown and the three flags come from the config. For example, fileName
        // snow.p with relative path vfx/42/snow_bg gives particle path vfx/42/snow_bg/snow.p.
        return VfxParticle.builder()
            .setTitle(title)
            .setDrawableRes(R.drawable.ic_vfx_no_effect)
            .setParticlePath(relativePath + File.separator + config.fileName)
            .iconUrl("")
            .setFolderPath(relativePath)
            .setCooldown(vfxCooldown)
            .randomizeEmitters(config.randomizeEmitters)
            .emitInSequence(config.emitInSequence)
            .postProcessing(config.isPostProcessing)
            .build();
    }

    /**
     * Boolean keys absent from the JSON read as false.
     */
    private static class VfxParticleConfig {
        @SerializedName("fileName")
        String fileName;
        @SerializedName("randomizeEmitters")
        boolean randomizeEmitters;
        @SerializedName("emitInSequence")
        boolean emitInSequence;
        @SerializedName("cooldown")
        VfxParticleCooldownConfig cooldown;
        @SerializedName("isPostProcessing")
        boolean isPostProcessing;
    }

    private static class VfxParticleCooldownConfig {
        @SerializedName("minTimeBetweenTouches")
        float minTimeBetweenTouches;
        @SerializedName("minDistanceBetweenTouches")
        float minDistanceBetweenTouches;
    }
}
