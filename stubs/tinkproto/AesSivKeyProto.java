/*
 * Stand-in for Tink's AesSivKey proto message (version, key value); its wire encoding hands on to
 * Tink's served proto class.
 */
package tinkproto;

import com.google.crypto.tink.proto.AesSivKey;
import com.google.crypto.tink.shaded.protobuf.LiteMessage;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

public final class AesSivKeyProto extends LiteMessage {
    private int version;
    private ByteString keyValue = ByteString.EMPTY;

    public static AesSivKeyProto parseFrom(ByteString value, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        try {
            AesSivKey proto = AesSivKey.parseFrom(value, registry);
            AesSivKeyProto message = new AesSivKeyProto();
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
        return new LiteMessage.Builder(new AesSivKeyProto());
    }

    public static void setKeyValue(AesSivKeyProto message, ByteString keyValue) {
        message.keyValue = keyValue;
    }

    /**
     * Only the copied version and key value are encoded again, so unknown fields from the parsed
     * input are dropped, unlike the generated message, which keeps them.
     */
    public ByteString f() {
        return AesSivKey.newBuilder().setVersion(version).setKeyValue(keyValue).build().toByteString();
    }
}
