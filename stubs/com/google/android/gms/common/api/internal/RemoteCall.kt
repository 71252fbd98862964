/* Stand-in for Play services' remote call (plain): runs against the client and completes the task source. */
package com.google.android.gms.common.api.internal

fun interface RemoteCall<A, B> {
    fun accept(client: A, result: B)
}
