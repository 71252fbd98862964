/*
 * PlatformCallHandler's name for the display-mode match task.
 */
package app.casting

internal typealias FrameRateTask = ModeMatchTask
