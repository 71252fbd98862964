/*
 * Stand-in for the SMB library's SMB2 packet data under its shortened name: keeps the packet's bytes.
 */
package ya;

import com.google.android.gms.internal.firebase_auth_api.e0_2;

public class u_2 implements e0_2 {
    public final byte[] a;

    public u_2(byte[] bytes) {
        this.a = bytes;
    }
}
