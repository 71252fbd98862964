/* Stand-ins for Firebase's provider (b_2: get) and deferred handler (a_2: d) under shortened names. */
package o9

fun interface b_2 {
    fun get(): Any?
}

fun interface a_2 {
    fun d(provider: b_2)
}
