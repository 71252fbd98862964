/*
 * Stand-ins for Firestore's remote store under shortened names (its servers are not rebuilt): x_2
 * the store (b: the network is enabled; c() closes the streams, e() enables the network again), u_2
 * its online state tracker (in u_2.java), h0_2 and i0_2 its watch and write streams (b()
 * inhibits their backoff). As a query source, the same name's f is its query (a k_2).
 */
package h9

class x_2 {
    @JvmField var f: Any? = null
    @JvmField var b = true
    @JvmField val h = u_2()
    @JvmField val i = h0_2()
    @JvmField val j = i0_2()

    fun c() {
        i.open = false
        j.open = false
    }

    fun e() {
        b = true
        i.open = true
        j.open = true
    }
}

open class h0_2 {
    @JvmField var open = true
    @JvmField var backoffInhibited = false

    fun b() {
        backoffInhibited = true
    }
}

class i0_2 : h0_2()
