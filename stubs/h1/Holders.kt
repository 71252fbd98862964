/*
 * Stand-ins under shortened names: h1.k_2 holds a step (e) and a guard (d) that run a task under a
 * lock, h1.g_2 is a consumer.
 */
package h1

class k_2(@JvmField val e: v1.k_2, @JvmField val d: v1.e_2)

fun interface g_2<T> {
    fun accept(value: T)
}
