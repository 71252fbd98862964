/*
 * A refresh rate with the fixed mode id that ModeMatchTask's synthetic fallback pairs it with.
 */
package app.casting

internal data class SyntheticMode(val refreshRate: Float, val modeId: Int)
