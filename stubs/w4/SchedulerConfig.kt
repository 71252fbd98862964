/*
 * Stand-in for Firebase transport's upload scheduling configuration under a shortened name: per
 * priority a base delay, a maximum delay and the device conditions (Flag) an upload waits for.
 * The delay for an attempt grows threefold with each attempt up to the maximum, and is never
 * earlier than the backend's next allowed request time.
 */
package w4

import priority.Priority
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

enum class Flag { NETWORK_UNMETERED, DEVICE_IDLE, DEVICE_CHARGING }

class ConfigValue(@JvmField val delta: Long, @JvmField val maxAllowedDelay: Long, @JvmField val flags: Set<Flag>)

class SchedulerConfig(private val clock: z4.a_2, @JvmField val configs: Map<Priority, ConfigValue>) {
    fun getScheduleDelay(priority: Priority, nextRequestMs: Long, attemptNumber: Int): Long {
        val config = configs.getValue(priority)
        val backoff = config.delta * 3.0.pow(max(attemptNumber - 1, 0)).toLong()
        return max(min(backoff, config.maxAllowedDelay), nextRequestMs - clock.c())
    }
}
