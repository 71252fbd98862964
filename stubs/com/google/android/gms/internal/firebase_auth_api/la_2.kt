/* Stand-in for Firebase Auth's string check under a shortened name: M is null or empty. */
package com.google.android.gms.internal.firebase_auth_api

object la_2 {
    @JvmStatic
    fun M(text: String?) = text.isNullOrEmpty()
}
