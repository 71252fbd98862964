/*
 * Tests for the player's value types, run under Robolectric so that SparseBooleanArray works.
 * PositionInfo is checked for equality, hashing, its two string forms and its rejection of
 * negative indices. Commands and AvailableCommands are compared by which flags are set.
 * FormatBuilder is checked for its unknown-value defaults and for carrying set fields into the
 * built format. The MediaUtils parsers are checked for mapping names to ints and for throwing on
 * unknown or null names. No test shares state with another.
 */
package media.player

import android.util.SparseBooleanArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerValuesTest {
    /**
     * Sets each given command to true in a fresh SparseBooleanArray, so flags(1, 5) and flags(5,
     * 1) hold the same entries.
     */
    private fun flags(vararg commands: Int) = CommandFlags(SparseBooleanArray().apply { commands.forEach { put(it, true) } })

    @Test
    fun positionInfoValidatesIndicesAndComparesAllFields() {
        val position = PositionInfo("w", 2, null, "p", 0, 1500, 1500, -1, -1)
        assertEquals(position, PositionInfo("w", 2, null, "p", 0, 1500, 1500, -1, -1))
        assertEquals(position.hashCode(), PositionInfo("w", 2, null, "p", 0, 1500, 1500, -1, -1).hashCode())
        assertNotEquals(position, PositionInfo("w", 2, null, "other", 0, 1500, 1500, -1, -1))
        // With equal position and content position and both ad indices -1, only three values
        // print. The next case, with content position 3000 and ad indices 1 and 0, adds the last
        // three.
        assertEquals("mediaItem=2, period=0, pos=1500", position.toString())
        assertEquals("mediaItem=2, period=0, pos=1500, contentPos=3000, adGroup=1, ad=0",
            PositionInfo("w", 2, null, "p", 0, 1500, 3000, 1, 0).toString())
        // Each pair makes one of the two indices (the second and fifth arguments) -1 while the
        // other stays 0, so each index is checked alone.
        for (indices in listOf(-1 to 0, 0 to -1)) {
            try {
                PositionInfo("w", indices.first, null, "p", indices.second, 0, 0, -1, -1)
                // fail() throws AssertionError, which the IllegalArgumentException catch does not
                // swallow.
                fail()
            } catch (expected: IllegalArgumentException) {
            }
        }
    }

    @Test
    fun commandsCompareByFlags() {
        val commands = Commands(flags(1, 5))
        // containsAny is true when at least one argument is set: 5 is set, even though 3 is not.
        assertTrue(commands.containsAny(3, 5))
        assertFalse(commands.containsAny(2, 3))
        // With no arguments there is nothing to match, so the answer is false.
        assertFalse(commands.containsAny())
        assertEquals(commands, Commands(flags(5, 1)))
        assertNotEquals(commands, Commands(flags(1)))
        assertEquals(AvailableCommands(flags(1, 5)), AvailableCommands(flags(1, 5)))
        assertEquals(AvailableCommands(flags(1)).hashCode(), AvailableCommands(flags(1)).hashCode())
        assertNotEquals(AvailableCommands(flags(1)), AvailableCommands(flags(2)))
        // Comparing with null returns false rather than throwing.
        assertFalse(AvailableCommands(flags(1)).equals(null))
    }

    @Test
    fun formatBuilderMarksUnknownValuesAndBuildsTheFormat() {
        val builder = FormatBuilder()
        // A new builder marks an unknown sample rate as -1, uses 1.0 as the pixel ratio and
        // Long.MAX_VALUE as the subsample offset.
        assertEquals(-1, builder.sampleRate)
        assertEquals(1.0f, builder.pixelWidthHeightRatio)
        assertEquals(Long.MAX_VALUE, builder.subsampleOffsetUs)
        // The constructor with an int argument leaves sampleRate at 0, not -1.
        assertEquals(0, FormatBuilder(0).sampleRate)
        builder.sampleMimeType = "video/avc"
        builder.width = 1920
        builder.averageBitrate = 5_000_000
        val format = builder.build()
        assertEquals("video/avc", format.o)
        assertEquals(1920, format.v)
        assertEquals(5_000_000, format.j)
        assertEquals(1920, format.a().width)
    }

    @Test
    fun parsersMapNamesAndFailOnUnknownOnes() {
        // Names are parsed in their Dart enum form, for example "Brightness.dark" gives 2, and a
        // null haptic type falls back to 1.
        assertEquals(2, MediaUtils.parseBrightness("Brightness.dark"))
        assertEquals(4, MediaUtils.parseHapticFeedbackType("HapticFeedbackType.heavyImpact"))
        assertEquals(1, MediaUtils.parseHapticFeedbackType(null))
        assertEquals(2, MediaUtils.parseSoundType("SystemSoundType.tick"))
        assertEquals(1024, MediaUtils.flagForCommand(11))
        // The unknown name "Brightness.dim" and a null sound type must both fail. Catching
        // Exception and then checking the type lets any other exception fail the test clearly.
        for (parse in listOf({ MediaUtils.parseBrightness("Brightness.dim") }, { MediaUtils.parseSoundType(null) })) {
            try {
                parse()
                fail()
            } catch (e: Exception) {
                assertTrue(e is NoSuchFieldException)
            }
        }
    }
}
