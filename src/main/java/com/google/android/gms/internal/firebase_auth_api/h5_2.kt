/*
 * The activity's keep-screen-on switch (an app class under a library package): a is whether the
 * Flutter side asked to keep the screen on, b the activity whose window UiRunnable applies it to.
 */
package com.google.android.gms.internal.firebase_auth_api

class h5_2(@JvmField val b: Any) {
    @JvmField
    var a = false
}
