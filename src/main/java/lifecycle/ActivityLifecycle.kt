/* The live manager's name for the shared stop registry. */
package lifecycle

typealias ActivityLifecycle = playback.PlaybackStopRegistry
