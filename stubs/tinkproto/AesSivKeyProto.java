/*
 * Stand-in for Tink's AesSivKey proto message (version, key value); its wire encoding hands on to
 * Tink's served proto class.
 */
package tinkproto;

import com.google.crypto.tink.proto.AesSivKey;
import com.google.crypto.tink.shaded.protobuf.LiteMessage;
import com.google.crypto.tink.shaded.protobuf.b0_2;
import com.google.crypto.tink.shaded.protobuf.h;
import com.google.crypto.tink.shaded.protobuf.n_2;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public final class AesSivKeyProto extends LiteMessage {
    private int version;
    private h keyValue = new h(ByteString.EMPTY);

    public static AesSivKeyProto parseFrom(h value, n_2 registry) throws b0_2 {
        try {
            AesSivKey proto = AesSivKey.parseFrom(value.bytes, registry.registry);
            AesSivKeyProto message = new AesSivKeyProto();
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
        return new LiteMessage.Builder(new AesSivKeyProto());
    }

    public static void setKeyValue(AesSivKeyProto message, h keyValue) {
        message.keyValue = keyValue;
    }

    public h f() {
        return new h(AesSivKey.newBuilder().setVersion(version).setKeyValue(keyValue.bytes).build().toByteString());
    }
}
