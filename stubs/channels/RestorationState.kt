/*
 * Stand-in for the Flutter engine's restoration channel "flutter/restoration": the restoration data
 * that the app's handler (aead.TaggedHolder kind 7) stores and returns, whether it was requested
 * and received, and a get parked until it arrives while restoration is enabled.
 */
package channels

import io.flutter.plugin.common.BinaryMessenger

class RestorationState(messenger: BinaryMessenger, @JvmField val enabled: Boolean) {
    @JvmField var data: Any? = null
    @JvmField var requested = false
    @JvmField var received = false
    @JvmField var pendingResult: DisplayCallback? = null

    init {
        zf.b_2(messenger, "flutter/restoration").T(aead.TaggedHolder(this, 7))
    }

    companion object {
        @JvmStatic
        fun packData(data: ByteArray?): Map<String, Any?> = mapOf("enabled" to true, "data" to data)
    }
}
