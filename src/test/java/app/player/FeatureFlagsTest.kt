/*
 * Checks that the device flags answer from the Build fields Robolectric exposes. All flags are off
 * on the default device, and both ServiceFactory checks turn true or false as the manufacturer and
 * model change.
 */
package app.player

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import unnamed.ServiceFactory

@RunWith(RobolectricTestRunner::class)
class FeatureFlagsTest {
    @Test
    fun flagsAnswerFromTheBuildFields() {
        // Robolectric's device is no Amazon one.
        assertFalse(FeatureFlags.isEnabled() || FeatureFlags.playbackHardeningEnabled() || FeatureFlags.constrainedModeForced())
        ShadowBuild.setManufacturer("Amazon")
        // The padded model still answers true, so surrounding spaces do not defeat the match.
        ShadowBuild.setModel(" AFTKRT ")
        assertEquals(listOf(true, true), listOf(ServiceFactory(3)(), ServiceFactory(4)()))
        ShadowBuild.setManufacturer("Google")
        ShadowBuild.setBrand("google")
        ShadowBuild.setModel("Chromecast")
        assertEquals(listOf(false, false), listOf(ServiceFactory(3)(), ServiceFactory(4)()))
    }
}
