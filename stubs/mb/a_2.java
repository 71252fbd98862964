/*
 * Stand-in for the SMB library's packet signatory under its shortened name: a signs an outgoing
 * packet, d verifies an incoming one.
 */
package mb;

import javax.crypto.SecretKey;

public interface a_2 {
    ya.t_2 a(ya.t_2 packet, SecretKey key);

    boolean d(ya.u_2 src, SecretKey key);
}
