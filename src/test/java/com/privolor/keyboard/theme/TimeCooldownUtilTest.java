/*
 * Checks TimeCooldownUtil under Robolectric. A started cooldown blocks until it expires, even for
 * a new instance with the same key, and a zero period is refused.
 */
package com.privolor.keyboard.theme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeCooldownUtilTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void cooldownBlocksUntilExpiryAndSurvivesANewInstance() {
        TimeCooldownUtil cooldown = new TimeCooldownUtil(context, "offer", 60_000);
        assertTrue(cooldown.canProceed());
        cooldown.startCooldown();
        assertFalse(new TimeCooldownUtil(context, "offer", 60_000).canProceed());
        // A negative period puts the end of the cooldown before now, so the gate opens again at
        // once.
        cooldown.startCooldownFor(-1);
        assertTrue(cooldown.canProceed());
    }

    @Test
    public void zeroPeriodIsRejected() {
        assertThrows(RuntimeException.class, () -> new TimeCooldownUtil(context, "none", 0).startCooldown());
    }
}
