/*
 * Stand-in for a Firebase Auth internal holder under its shortened name: y is what it holds.
 */
package com.google.android.gms.internal.firebase_auth_api;

public class x1_2 {
    public final Object y;

    public x1_2(Object y) {
        this.y = y;
    }
}
