/*
 * Stand-in for the media engine's routed-device listener: the handler its work is posted to, the
 * receiver's state, and the holder of the audio device manager.
 */
package routing

class AudioRoutingListener(@JvmField val handler: Any?, @JvmField val state: Any?, @JvmField val serviceHolder: Any?)
