/*
 * Stand-in for Tink's XChaCha20Poly1305KeyFormat proto message (version); parsing hands on to
 * Tink's served proto class.
 */
package tinkproto;

import com.google.crypto.tink.proto.XChaCha20Poly1305KeyFormat;
import com.google.crypto.tink.shaded.protobuf.b0_2;
import com.google.crypto.tink.shaded.protobuf.h;
import com.google.crypto.tink.shaded.protobuf.n_2;
import com.google.protobuf.InvalidProtocolBufferException;

public final class XChaCha20Poly1305KeyFormatProto {
    private final int version;

    private XChaCha20Poly1305KeyFormatProto(int version) {
        this.version = version;
    }

    public static XChaCha20Poly1305KeyFormatProto parseFrom(h value, n_2 registry) throws b0_2 {
        try {
            return new XChaCha20Poly1305KeyFormatProto(XChaCha20Poly1305KeyFormat.parseFrom(value.bytes, registry.registry).getVersion());
        } catch (InvalidProtocolBufferException e) {
            throw new b0_2(e);
        }
    }

    public int version() {
        return version;
    }
}
