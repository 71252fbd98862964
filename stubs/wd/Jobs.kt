/* Stand-in for gRPC pieces under shortened names: x_2 a call whose m starts it, o1_2 a job (b done, c canceled). */
package wd

fun interface x_2 {
    fun m()
}

class o1_2 {
    @JvmField var b = false
    @JvmField var c = false
}
