/* Stand-in for Firebase Auth's multi-factor sign-in finishing request under its shortened name. */
package com.google.android.gms.internal.firebase_auth_api;

public class o extends k0_2 {
    public final Object assertion;
    public final String sessionId;
    public final String tenantId;

    public o(Object assertion, String sessionId, String tenantId) {
        this.assertion = assertion;
        this.sessionId = sessionId;
        this.tenantId = tenantId;
    }
}
