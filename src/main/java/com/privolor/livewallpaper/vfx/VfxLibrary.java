/*
 * Declares the built-in visual effects as static VfxParticle constants and groups them into two
 * arrays, background and touch, each starting with VfxParticle.NO_EFFECT at index 0. Background
 * effects take their particle file from vfx/overlay/<name>, touch effects from vfx/touch/<name>,
 * and most share the single VfxCooldown.DEFAULT instance, so one timer and anchor serve all of
 * them. findByTitle resolves a title against both arrays and indexOfTitle finds a position in a
 * list of server effects; they fall back to NO_EFFECT and to 0 when nothing matches.
 */
package com.privolor.livewallpaper.vfx;

import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.livewallpaper.data.VfxServerEffect;

import java.util.List;

public class VfxLibrary {

    // region BACKGROUND EFFECTS

    public static final VfxParticle autumnBg = VfxParticle.builder()
            .setTitle("autumn_bg")
            .setDrawableRes(R.drawable.ic_overlay_autumn)
            .setParticlePath("vfx/overlay/autumn/autumn_bg.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/overlay/autumn")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Sits at index 9 of BACKGROUND_EFFECTS; its particle path is its folder path plus
     * /confetti_bg.p.
     */
    public static final VfxParticle confettiBg = VfxParticle.builder()
            .setTitle("confetti_bg")
            .setDrawableRes(R.drawable.ic_overlay_confetti)
            .setParticlePath("vfx/overlay/confetti/confetti_bg.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/overlay/confetti")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Index 3 of BACKGROUND_EFFECTS; like the other overlays it is neither animated nor repeating
     * and has an empty secondary path.
     */
    public static final VfxParticle dustBg = VfxParticle.builder()
            .setTitle("dust_bg")
            .setDrawableRes(R.drawable.ic_overlay_dust)
            .setParticlePath("vfx/overlay/dust/dust_bg.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/overlay/dust")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Index 8 of BACKGROUND_EFFECTS; findByTitle("petals_bg") returns this instance, found after
     * all touch titles miss.
     */
    public static final VfxParticle petalsBg = VfxParticle.builder()
            .setTitle("petals_bg")
            .setDrawableRes(R.drawable.ic_overlay_petals)
            .setParticlePath("vfx/overlay/petals/petals_bg.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/overlay/petals")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Index 7 of BACKGROUND_EFFECTS; its cooldown is the shared DEFAULT, 0.3 seconds and 25 units
     * of distance.
     */
    public static final VfxParticle glitterBg = VfxParticle.builder()
            .setTitle("glitter_bg")
            .setDrawableRes(R.drawable.ic_overlay_glitter)
            .setParticlePath("vfx/overlay/glitter/glitter_bg.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/overlay/glitter")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Index 4 of BACKGROUND_EFFECTS; the title hearts_bg differs from hearts_touch, so findByTitle
     * tells the two apart.
     */
    public static final VfxParticle heartsBg = VfxParticle.builder()
            .setTitle("hearts_bg")
            .setDrawableRes(R.drawable.ic_overlay_hearts)
            .setParticlePath("vfx/overlay/hearts/hearts_bg.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/overlay/hearts")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Index 5 of BACKGROUND_EFFECTS; changing the title string changes which lookups findByTitle
     * answers with this effect.
     */
    public static final VfxParticle rainBg = VfxParticle.builder()
            .setTitle("rain_bg")
            .setDrawableRes(R.drawable.ic_overlay_rain)
            .setParticlePath("vfx/overlay/rain/rain_bg.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/overlay/rain")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Index 2 of BACKGROUND_EFFECTS, directly after christmasBg even though it is declared later.
     */
    public static final VfxParticle snowBg = VfxParticle.builder()
            .setTitle("snow_bg")
            .setDrawableRes(R.drawable.ic_overlay_snow)
            .setParticlePath("vfx/overlay/snow/snow_bg.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/overlay/snow")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Index 1 of BACKGROUND_EFFECTS, the first real effect after NO_EFFECT; the array order, not
     * declaration order, sets positions.
     */
    public static final VfxParticle christmasBg = VfxParticle.builder()
            .setTitle("christmas_bg")
            .setDrawableRes(R.drawable.ic_overlay_christmas)
            .setParticlePath("vfx/overlay/christmas/christmas_bg.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/overlay/christmas")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Index 6 of BACKGROUND_EFFECTS; its folder vfx/overlay/stars is distinct from the touch
     * variant's vfx/touch/stars.
     */
    public static final VfxParticle starsBg = VfxParticle.builder()
            .setTitle("stars_bg")
            .setDrawableRes(R.drawable.ic_overlay_stars)
            .setParticlePath("vfx/overlay/stars/stars_bg.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/overlay/stars")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();


    // endregion

    // region TOUCH EFFECTS

    public static final VfxParticle autumnTouch = VfxParticle.builder()
            .setTitle("autumn_touch")
            .setDrawableRes(R.drawable.ic_touch_autumn)
            .setParticlePath("vfx/touch/autumn/particle_touch.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/touch/autumn")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Index 11 of TOUCH_EFFECTS; touch effects here mostly use the file name particle_touch.p
     * inside their folder.
     */
    public static final VfxParticle confettiTouch = VfxParticle.builder()
            .setTitle("confetti_touch")
            .setDrawableRes(R.drawable.ic_touch_confetti)
            .setParticlePath("vfx/touch/confetti/particle_touch.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/touch/confetti")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Index 6 of TOUCH_EFFECTS, with the shared default cooldown.
     */
    public static final VfxParticle explosionTouch = VfxParticle.builder()
            .setTitle("explosion_touch")
            .setDrawableRes(R.drawable.ic_touch_explosion)
            .setParticlePath("vfx/touch/explosion/particle_touch.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/touch/explosion")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Own cooldown instead of DEFAULT: ready again after 1 second or after the touch moves 200
     * units from the anchor; the only touch effect marked repeating.
     */
    public static final VfxParticle fireworksTouch = VfxParticle.builder()
            .setTitle("fireworks_touch")
            .setDrawableRes(R.drawable.ic_touch_fireworks)
            .setParticlePath("vfx/touch/fireworks/particle_touch.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/touch/fireworks")
            .setCooldown(VfxCooldown.builder().setMinDistance(200f).setCooldownSeconds(1.0f).build())
            .setAnimated(false)
            .setRepeating(true)
            .build();

    /**
     * A cooldown of Float.MAX_VALUE practically never runs out through tick, so after
     * startCooldown it becomes ready again only when the touch moves 250 units from the anchor, or
     * after reset.
     */
    public static final VfxParticle glassCracksTouch = VfxParticle.builder()
            .setTitle("glass_cracks_touch")
            .setDrawableRes(R.drawable.ic_touch_glasscraks)
            .setParticlePath("vfx/touch/glasscracks/particle_touch.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/touch/glasscracks")
            .setCooldown(VfxCooldown.builder().setMinDistance(250f).setCooldownSeconds(Float.MAX_VALUE).build())
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Index 5 of TOUCH_EFFECTS; shares the DEFAULT cooldown, so its timer state is the same object
     * as most other effects'.
     */
    public static final VfxParticle heartsTouch = VfxParticle.builder()
            .setTitle("hearts_touch")
            .setDrawableRes(R.drawable.ic_touch_hearts)
            .setParticlePath("vfx/touch/hearts/particle_touch.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/touch/hearts")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Index 8 of TOUCH_EFFECTS, between starsTouch and smokeTouch.
     */
    public static final VfxParticle moneyTouch = VfxParticle.builder()
            .setTitle("money_touch")
            .setDrawableRes(R.drawable.ic_touch_money)
            .setParticlePath("vfx/touch/money/particle_touch.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/touch/money")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Index 10 of TOUCH_EFFECTS; the title petals_touch keeps it apart from petalsBg in
     * findByTitle.
     */
    public static final VfxParticle petalsTouch = VfxParticle.builder()
            .setTitle("petals_touch")
            .setDrawableRes(R.drawable.ic_touch_petals)
            .setParticlePath("vfx/touch/petals/particle_touch.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/touch/petals")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Index 9 of TOUCH_EFFECTS, using the folder vfx/touch/smoke and the default cooldown.
     */
    public static final VfxParticle smokeTouch = VfxParticle.builder()
            .setTitle("smoke_touch")
            .setDrawableRes(R.drawable.ic_touch_smoke)
            .setParticlePath("vfx/touch/smoke/particle_touch.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/touch/smoke")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();


    /**
     * Unlike most touch effects its file is christmas_touch.p, and it gets its own cooldown: 0.3
     * seconds or 150 units of movement, against DEFAULT's 25.
     */
    public static final VfxParticle christmasTouch = VfxParticle.builder()
            .setTitle("christmas_touch")
            .setDrawableRes(R.drawable.ic_touch_christmas)
            .setParticlePath("vfx/touch/christmas/christmas_touch.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/touch/christmas")
            .setCooldown(VfxCooldown.builder().setCooldownSeconds(0.3f).setMinDistance(150f).build())
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Its particle file is stars_touch.p rather than particle_touch.p; index 7 of TOUCH_EFFECTS.
     */
    public static final VfxParticle starsTouch = VfxParticle.builder()
            .setTitle("stars_touch")
            .setDrawableRes(R.drawable.ic_touch_stars)
            .setParticlePath("vfx/touch/stars/stars_touch.p")
            .setSecondaryPath("")
            .setFolderPath("vfx/touch/stars")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .build();

    /**
     * Empty particle, secondary and folder paths with shader set to true; the only built-in effect
     * flagged as a shader, at index 2 of TOUCH_EFFECTS.
     */
    public static final VfxParticle waterShaderTouch = VfxParticle.builder()
            .setTitle("water_shader_touch")
            .setDrawableRes(R.drawable.ic_touch_waterripple)
            .setParticlePath("")
            .setSecondaryPath("")
            .setFolderPath("")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .setShader(true)
            .build();



    //endregion

    public final static VfxParticle[] BACKGROUND_EFFECTS = {
            VfxParticle.NO_EFFECT,
            christmasBg,
            snowBg,
            dustBg,
            heartsBg,
            rainBg,
            starsBg,
            glitterBg,
            petalsBg,
            confettiBg,
            autumnBg,
    };

    /**
     * Thirteen entries, NO_EFFECT first; inserting an effect shifts the index of every one after
     * it.
     */
    public final static VfxParticle[] TOUCH_EFFECTS = {
            VfxParticle.NO_EFFECT,
            christmasTouch,
            waterShaderTouch,
            fireworksTouch,
            glassCracksTouch,
            heartsTouch,
            explosionTouch,
            starsTouch,
            moneyTouch,
            smokeTouch,
            petalsTouch,
            confettiTouch,
            autumnTouch,
    };

    /**
     * Searches TOUCH_EFFECTS before BACKGROUND_EFFECTS, so a title present in both would resolve
     * to the touch entry; an empty title matches NO_EFFECT at index 0, and an unknown or null
     * title also ends at NO_EFFECT.
     */
    public static VfxParticle findByTitle(String title) {
        for (VfxParticle p : TOUCH_EFFECTS) {
            if (p.title.equals(title)) return p;
        }
        for (VfxParticle p : BACKGROUND_EFFECTS) {
            if (p.title.equals(title)) return p;
        }
        return VfxParticle.NO_EFFECT;
    }

    /**
     * finds the index of the server effect with the given title
     * @param list of server effects
     * @param title title to find
     * @return index, or 0 if the list is null or no effect matches
     */
    public static int indexOfTitle(List<VfxServerEffect> list, String title) {
        // A null list returns 0, the same result as a match at index 0 or no match, so callers
        // cannot tell these cases apart.
        if (list == null) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTitle().equals(title)) {
                return i;
            }
        }
        return 0;
    }

}
