/*
 * Stand-in for the SMB library's packet factory under its shortened name: e tells whether bytes are
 * one of its packets, read wraps them.
 */
package wb;

import com.google.android.gms.internal.firebase_auth_api.e0_2;
import com.hierynomus.protocol.commons.buffer.Buffer;

public interface l_2 {
    boolean e(byte[] src);

    e0_2 read(byte[] bytes) throws Buffer.BufferException;
}
