/* Stand-in for Play services' GMS client under its shortened name (plain): i gives the connected service. */
package com.google.android.gms.common.internal

open class a_2(private val service: Any?) {
    fun i() = service
}
