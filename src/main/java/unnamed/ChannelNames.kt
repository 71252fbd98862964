/*
 * Channel names with an optional suffix.
 */
package unnamed

object ChannelNames {
    fun withSuffix(name: String, suffix: String) = name + suffix
}
