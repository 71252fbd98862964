/* The VOD manager's name for the shared stop registry. */
package app.lifecycle

typealias LifecycleListeners = playback.PlaybackStopRegistry
