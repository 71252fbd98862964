/*
 * Stand-ins for the media engine's utilities: integer helpers, and the consumer and listener event
 * types that its listener set and cue pipeline call.
 */
package mediautil

object AppConstants {
    @JvmStatic fun ceilDivide(numerator: Int, denominator: Int) = (numerator + denominator - 1) / denominator
    @JvmStatic fun constrainValue(value: Long, min: Long, max: Long) = maxOf(min, minOf(value, max))
}

fun interface Consumer {
    fun accept(value: Any?)
}

/** One event for each listener of a listener set. */
fun interface ListenerEvent {
    fun invoke(listener: Any?)
}
