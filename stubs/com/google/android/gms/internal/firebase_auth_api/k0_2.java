/*
 * Stand-in for Firebase Auth's backend request under its shortened name: e(app) binds it to an
 * app, e is its callback and d the signed-in user it acts for.
 */
package com.google.android.gms.internal.firebase_auth_api;

public class k0_2 {
    public Object app;
    public Object e;
    public Object d;

    public void e(Object app) {
        this.app = app;
    }
}
