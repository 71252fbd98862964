/*
 * Stand-ins for media engine parts under shortened names: k_2 a step run before a guarded task (g),
 * e_2 a guard (a its lock, b() runs before the task; as a count-down, l the count, m set once a()
 * completes it, n an error stored when the count goes below zero), q_2 a holder of a session's state (T the
 * current one, z derives it from a method call).
 */
package v1

import android.support.v4.media.session.s_2
import java.util.concurrent.atomic.AtomicReference

class k_2 {
    fun g() = Unit
}

class e_2 {
    @JvmField val a = Any()
    @JvmField var l = 0L
    @JvmField var m = false
    @JvmField var n: Throwable? = null

    fun b() = Unit

    fun a() {
        m = true
    }
}

class q_2 {
    @JvmField val T = AtomicReference<Any?>()
    @JvmField var N: Any? = null

    fun z(session: s_2, state: Any?, flags: Int): Any? = session.b ?: state
}
