/* Stand-in for Firebase Instance ID (plain): j its store. */
package com.google.firebase.iid;

import com.google.android.gms.internal.firebase_auth_api.eb_2;

public final class FirebaseInstanceId {
    public static final eb_2 j = new eb_2();
}
