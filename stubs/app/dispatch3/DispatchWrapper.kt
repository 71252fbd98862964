/*
 * Stand-in for Firebase's process-wide library version registrar; instance is the shared one. Made
 * from a FirebaseAuth, it is Firebase Auth's request callback that reports to that instance.
 */
package app.dispatch3

import com.google.firebase.auth.FirebaseAuth

class DispatchWrapper(@JvmField val kind: Int) {
    @JvmField var auth: FirebaseAuth? = null

    constructor(auth: FirebaseAuth) : this(1) {
        this.auth = auth
    }

    companion object {
        @JvmField
        @Volatile
        var instance: DispatchWrapper? = null
    }
}
