/*
 * Stand-in for media engine audio pieces under readable names: the HDMI audio capabilities
 * detector (the last routed device, its context, the audio attributes capabilities are resolved
 * for, and the current capabilities, which update replaces), the device manager that holds it, and
 * the helper that resolves capabilities (encodings, channel count) from the HDMI plug broadcast; AudioState and PlayerWrapper are the roles of a routing listener's state and a
 * player's holder. AudioRoutingListener(kind, flag) is a holder that Firebase transport fills as
 * its metrics builder (kind 9).
 */
package audio

import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import androidx.media3.common.AudioAttributes

interface AudioState
interface PlayerWrapper

class AudioRoutingListener(val kind: Int, val flag: Boolean) {
    var timeWindow: Any? = null
    var entries: List<Any?>? = null
    var summary: Any? = null
    var namespace: Any? = null
}

class AudioCapabilities(@JvmField val encodings: IntArray, @JvmField val maxChannelCount: Int)

class HdmiAudioDetector(@JvmField val context: Any?, @JvmField val capabilities: AudioAttributes?) {
    @JvmField var routedDevice: Any? = null
    var current: AudioCapabilities? = null

    fun currentEntries(): List<Any?> = listOfNotNull(routedDevice)

    fun update(capabilities: AudioCapabilities) {
        current = capabilities
    }
}

class AudioDeviceManager(@JvmField val hdmiDetector: HdmiAudioDetector?)

object AudioRouteHelper {
    @JvmField val DEFAULT_ENTRIES = collect.SegmentList(emptyList())

    /** Encodings from a plugged HDMI sink's broadcast, else stereo PCM. */
    @JvmStatic
    fun resolve(context: Context, plug: Intent?, attributes: AudioAttributes?, device: AudioDeviceInfo?, entries: List<*>): AudioCapabilities =
        if (plug != null && plug.getIntExtra("android.media.extra.AUDIO_PLUG_STATE", 0) == 1)
            AudioCapabilities(plug.getIntArrayExtra("android.media.extra.ENCODINGS") ?: IntArray(0), plug.getIntExtra("android.media.extra.MAX_CHANNEL_COUNT", 2))
        else AudioCapabilities(intArrayOf(2), 2)
}
