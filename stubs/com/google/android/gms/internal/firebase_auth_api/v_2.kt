/*
 * Stand-in for Firebase Auth's request to send a sign-in link under a shortened name.
 */
package com.google.android.gms.internal.firebase_auth_api

class v_2(@JvmField val token: String?, @JvmField val target: String, @JvmField val settings: app.parcel.ActionSettings)
