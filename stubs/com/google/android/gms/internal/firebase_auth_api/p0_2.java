/* Stand-in for Firebase Auth's phone request setup under its shortened name; a() prepares nothing here. */
package com.google.android.gms.internal.firebase_auth_api;

public final class p0_2 {
    public static void a() {
    }
}
