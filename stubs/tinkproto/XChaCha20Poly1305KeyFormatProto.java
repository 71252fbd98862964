/*
 * Stand-in for Tink's XChaCha20Poly1305KeyFormat proto message (version); parsing hands on to
 * Tink's served proto class.
 */
package tinkproto;

import com.google.crypto.tink.proto.XChaCha20Poly1305KeyFormat;
import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Holds only the parsed version and, unlike the generated message, has no builder and no encoding
 * back to bytes.
 */
public final class XChaCha20Poly1305KeyFormatProto {
    private final int version;

    private XChaCha20Poly1305KeyFormatProto(int version) {
        this.version = version;
    }

    public static XChaCha20Poly1305KeyFormatProto parseFrom(ByteString value, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        try {
            return new XChaCha20Poly1305KeyFormatProto(XChaCha20Poly1305KeyFormat.parseFrom(value, registry).getVersion());
        } catch (InvalidProtocolBufferException e) {
            throw e;
        }
    }

    public int version() {
        return version;
    }
}
