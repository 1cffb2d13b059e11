/*
 * Split36Onboarding.resolveVariant() must follow the DevSettings variant only while the developer
 * split name is "rc_split36". It yields V0 with no override, and also when the name belongs to
 * another split. It takes no context, so it reads those settings itself. assertSame checks
 * identity against the variant constants.
 */
package com.privolor.keyboard.theme.supercolor.splittest;

import static org.junit.Assert.assertSame;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.privolor.keyboard.theme.supercolor.settings.DevSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplitResolverTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void onboardingSplitFollowsTheDeveloperOverrideOnlyForItsOwnKey() {
        assertSame(Split36Onboarding.VARIANT_V0, Split36Onboarding.resolveVariant());
        DevSettings.setSplitName(context, "rc_split36");
        DevSettings.setSplitVariant(context, "v3");
        assertSame(Split36Onboarding.VARIANT_V3, Split36Onboarding.resolveVariant());
        DevSettings.setSplitName(context, "split_ads_testing");
        assertSame(Split36Onboarding.VARIANT_V0, Split36Onboarding.resolveVariant());
    }
}
