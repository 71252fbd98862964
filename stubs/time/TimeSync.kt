/* Stand-in for the media engine's SNTP client state (plain): whether the offset to the network's clock is known, and that offset. */
package time

object TimeSync {
    @JvmField val lock = Any()
    @JvmField var initialized = false
    @JvmField var offsetMs = 0L
}
