/*
 * Checks the rules behind touch and background effects: when a VfxCooldown lets a touch through,
 * how a downloaded vfxconfig.json becomes a VfxParticle or falls back to NO_EFFECT, how
 * VfxConfigFile keeps a title and path in a folder, and that each built-in particle file parses
 * with libgdx. Only the second test writes under the app's files directory, and nothing else reads
 * it.
 */
package com.privolor.livewallpaper.vfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.privolor.livewallpaper.wallpaperpreview.VfxParticleConfigFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VfxRulesTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void cooldownPassesAFarTouchAtOnceAndANearOneOnlyWhenTheTimeIsUp() {
        VfxCooldown cooldown = VfxCooldown.builder().setCooldownSeconds(0.5f).setMinDistance(25f).build();
        cooldown.setTouchPoint(100, 100);
        // Before any cooldown has started, the first touch is ready at once.
        assertTrue(cooldown.isReady());
        cooldown.setAnchorPoint(100, 100);
        cooldown.startCooldown();
        // The anchor is (100,100) and the minimum distance is 25: (110,100) is 10 away, so it is
        // held back while the cooldown runs, but (130,100) is 30 away and passes at once.
        cooldown.setTouchPoint(110, 100);
        assertFalse(cooldown.isReady());
        cooldown.setTouchPoint(130, 100);
        assertTrue(cooldown.isReady());
        cooldown.setTouchPoint(110, 100);
        // 0.6 s exceeds the 0.5 s cooldown, so the same near touch at 10 away now passes.
        cooldown.tick(0.6f);
        assertTrue(cooldown.isReady());
    }

    @Test
    public void downloadedEffectConfigBecomesAParticleAndMissingOnesAreNoEffect() throws Exception {
        // The folder layout downloads/vfx/<id>/<name> is what the reader expects; the particle
        // path it returns is relative, vfx/<id>/<name>/<fileName>.
        File dir = new File(context.getFilesDir(), "downloads/vfx/42/hearts_touch");
        dir.mkdirs();
        Files.writeString(new File(dir, "vfxconfig.json").toPath(),
                "{\"fileName\": \"hearts.p\", \"randomizeEmitters\": true, \"cooldown\": {\"minTimeBetweenTouches\": 0.5, \"minDistanceBetweenTouches\": 40}}");
        VfxParticle particle = VfxParticleConfigFile.readVfxParticleConfig(context, "hearts_touch", "42");
        assertEquals("vfx/42/hearts_touch/hearts.p", particle.particlePath);
        assertTrue(particle.randomizeEmitters);
        particle.cooldown.setTouchPoint(0, 0);
        particle.cooldown.setAnchorPoint(0, 0);
        particle.cooldown.startCooldown();
        // 30 is under the configured minDistanceBetweenTouches of 40, so this touch is refused,
        // which shows the JSON cooldown values are applied.
        particle.cooldown.setTouchPoint(30, 0);
        assertFalse(particle.cooldown.isReady());

        // Neither "none" nor rain_bg under id 7 has a folder, and both must give the shared
        // NO_EFFECT instance itself, not an equal copy.
        assertSame(VfxParticle.NO_EFFECT, VfxParticleConfigFile.readVfxParticleConfig(context, "none", "42"));
        assertSame(VfxParticle.NO_EFFECT, VfxParticleConfigFile.readVfxParticleConfig(context, "rain_bg", "7"));
    }

    @Test
    public void effectFolderRemembersItsTitleAndPath() throws Exception {
        File dir = Files.createTempDirectory("effect").toFile();
        // An empty folder loads without error and has no title.
        assertFalse(VfxConfigFile.load(dir.getPath()).hasTitle());
        VfxConfigFile file = new VfxConfigFile();
        file.title = "snow_bg";
        file.path = "vfx/overlay/snow";
        file.save(dir.getPath());
        assertEquals("vfx/overlay/snow", VfxConfigFile.load(dir.getPath()).path);
    }

    @Test
    public void everyBuiltInEffectHasAParticleFileThatLibgdxReads() {
        for (VfxParticle[] effects : new VfxParticle[][]{VfxLibrary.BACKGROUND_EFFECTS, VfxLibrary.TOUCH_EFFECTS}) {
            for (VfxParticle particle : effects) {
                if (particle.isNoEffect() || particle.shader) {
                    continue;
                }
                ParticleEffect effect = new ParticleEffect();
                // The path is resolved against the process working directory, so the test must run
                // from the module folder.
                effect.loadEmitters(new FileHandle(new File("src/main/assets", particle.particlePath)));
                // The particle path is the failure message, so a broken effect names itself; the
                // first emitter's first image must be particle.png.
                assertEquals(particle.particlePath, "particle.png", effect.getEmitters().first().getImagePaths().first());
            }
        }
    }
}
