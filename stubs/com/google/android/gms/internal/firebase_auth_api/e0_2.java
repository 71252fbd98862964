/*
 * Stand-in for a shortened-name packet data type that the SMB library reads packets into.
 */
package com.google.android.gms.internal.firebase_auth_api;

public interface e0_2 {
}
