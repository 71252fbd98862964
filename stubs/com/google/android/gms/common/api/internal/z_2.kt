/* Stand-in for Play services' sign-in connection under its shortened name: i gets the connection result with f. */
package com.google.android.gms.common.api.internal

import com.google.android.gms.common.ConnectionResult

class z_2(@JvmField val i: ResultSink) {
    fun interface ResultSink {
        fun f(result: ConnectionResult)
    }
}
