/* Stand-in for Play services' GMS client under its shortened name (plain): getService gives the connected service, connect connects, disconnect disconnects with a reason. */
package com.google.android.gms.common.internal

open class a_2(private val service: Any?) {
    @JvmField var connected = false
    @JvmField var disconnectReason: String? = null

    fun getService() = service

    fun connect() {
        connected = true
    }

    fun disconnect(reason: String) {
        connected = false
        disconnectReason = reason
    }
}
