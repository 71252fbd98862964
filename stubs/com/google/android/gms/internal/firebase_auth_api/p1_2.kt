/* Stand-in for Firebase Auth's reCAPTCHA config response under a shortened name: a the site key's resource name. */
package com.google.android.gms.internal.firebase_auth_api

class p1_2(@JvmField val a: String?)
