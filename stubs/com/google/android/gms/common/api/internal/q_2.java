/*
 * Stand-in for Play services' API manager entry under its shortened name: b is its client, and
 * b() connects it.
 */
package com.google.android.gms.common.api.internal;

public class q_2 {
    public final Object b;

    public q_2(Object client) {
        b = client;
    }

    public void b() {
        ((com.google.android.gms.common.internal.a_2) b).connect();
    }
}
