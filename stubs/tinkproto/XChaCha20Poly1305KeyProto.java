/*
 * Stand-in for Tink's XChaCha20Poly1305Key proto message (version, key value); its wire encoding
 * hands on to Tink's served proto class.
 */
package tinkproto;

import com.google.crypto.tink.proto.XChaCha20Poly1305Key;
import com.google.crypto.tink.shaded.protobuf.LiteMessage;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public final class XChaCha20Poly1305KeyProto extends LiteMessage {
    private int version;
    private ByteString keyValue = ByteString.EMPTY;

    public static XChaCha20Poly1305KeyProto parseFrom(ByteString value, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        try {
            XChaCha20Poly1305Key proto = XChaCha20Poly1305Key.parseFrom(value, registry);
            XChaCha20Poly1305KeyProto message = new XChaCha20Poly1305KeyProto();
            message.version = proto.getVersion();
            message.keyValue = proto.getKeyValue();
            return message;
        } catch (InvalidProtocolBufferException e) {
            throw e;
        }
    }

    public int version() {
        return version;
    }

    public ByteString keyValue() {
        return keyValue;
    }

    public static LiteMessage.Builder newBuilder() {
        return new LiteMessage.Builder(new XChaCha20Poly1305KeyProto());
    }

    public static void setKeyValue(XChaCha20Poly1305KeyProto message, ByteString keyValue) {
        message.keyValue = keyValue;
    }

    /**
     * Only the copied version and key value are encoded again, so unknown fields from the parsed
     * input are dropped, unlike the generated message, which keeps them.
     */
    public ByteString f() {
        return XChaCha20Poly1305Key.newBuilder().setVersion(version).setKeyValue(keyValue).build().toByteString();
    }
}
