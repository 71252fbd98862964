/* Stand-in for Play services' GMS client under its shortened name (plain): i gives the connected service, c connects, e disconnects with a reason. */
package com.google.android.gms.common.internal

open class a_2(private val service: Any?) {
    @JvmField var connected = false
    @JvmField var disconnectReason: String? = null

    fun i() = service

    fun c() {
        connected = true
    }

    fun e(reason: String) {
        connected = false
        disconnectReason = reason
    }
}
