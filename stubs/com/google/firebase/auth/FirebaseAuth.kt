/*
 * Stand-in for Firebase Auth, a sign-in service that is not rebuilt: one per app (a), with its
 * language code (i), tenant id (k) and its backend client (e, whose s refuses every request).
 */
package com.google.firebase.auth

import android.support.v4.media.session.s_2
import h7.AppInstance

class FirebaseAuth private constructor(@JvmField val a: AppInstance) {
    @JvmField var i: String? = null
    @JvmField var k: String? = null
    @JvmField val e = s_2(a.name, null)

    /** Sends the user's id token with a credential to the backend. */
    fun m(token: String?, credential: Any?) = e.s(token to credential)

    companion object {
        private val instances = HashMap<AppInstance, FirebaseAuth>()

        @JvmStatic
        fun getInstance(app: AppInstance) = synchronized(instances) { instances.getOrPut(app) { FirebaseAuth(app) } }
    }
}
