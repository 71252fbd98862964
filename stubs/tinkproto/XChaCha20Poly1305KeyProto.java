/*
 * Stand-in for Tink's XChaCha20Poly1305Key proto message (version, key value); its wire encoding
 * hands on to Tink's served proto class.
 */
package tinkproto;

import com.google.crypto.tink.proto.XChaCha20Poly1305Key;
import com.google.crypto.tink.shaded.protobuf.LiteMessage;
import com.google.crypto.tink.shaded.protobuf.b0_2;
import com.google.crypto.tink.shaded.protobuf.h;
import com.google.crypto.tink.shaded.protobuf.n_2;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public final class XChaCha20Poly1305KeyProto extends LiteMessage {
    private int version;
    private h keyValue = new h(ByteString.EMPTY);

    public static XChaCha20Poly1305KeyProto parseFrom(h value, n_2 registry) throws b0_2 {
        try {
            XChaCha20Poly1305Key proto = XChaCha20Poly1305Key.parseFrom(value.bytes, registry.registry);
            XChaCha20Poly1305KeyProto message = new XChaCha20Poly1305KeyProto();
            message.version = proto.getVersion();
            message.keyValue = new h(proto.getKeyValue());
            return message;
        } catch (InvalidProtocolBufferException e) {
            throw new b0_2(e);
        }
    }

    public int version() {
        return version;
    }

    public h keyValue() {
        return keyValue;
    }

    public static LiteMessage.Builder newBuilder() {
        return new LiteMessage.Builder(new XChaCha20Poly1305KeyProto());
    }

    public static void setKeyValue(XChaCha20Poly1305KeyProto message, h keyValue) {
        message.keyValue = keyValue;
    }

    public h f() {
        return new h(XChaCha20Poly1305Key.newBuilder().setVersion(version).setKeyValue(keyValue.bytes).build().toByteString());
    }
}
