/*
 * Stand-in for Tink's AesSivKeyFormat proto message (key size, version); its wire encoding hands on
 * to Tink's served proto class.
 */
package tinkproto;

import com.google.crypto.tink.proto.AesSivKeyFormat;
import com.google.crypto.tink.shaded.protobuf.LiteMessage;
import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class AesSivKeyFormatProto extends LiteMessage {
    private int keySize;
    private int version;

    public static AesSivKeyFormatProto parseFrom(ByteString value, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        try {
            AesSivKeyFormat proto = AesSivKeyFormat.parseFrom(value, registry);
            AesSivKeyFormatProto message = new AesSivKeyFormatProto();
            message.keySize = proto.getKeySize();
            message.version = proto.getVersion();
            return message;
        } catch (InvalidProtocolBufferException e) {
            throw e;
        }
    }

    public int keySize() {
        return keySize;
    }

    public int version() {
        return version;
    }

    public static LiteMessage.Builder newBuilder() {
        return new LiteMessage.Builder(new AesSivKeyFormatProto());
    }

    public static void setKeySize(AesSivKeyFormatProto message, int keySize) {
        message.keySize = keySize;
    }

    /**
     * Only the copied key size and version are encoded again, so unknown fields from the parsed
     * input are dropped, unlike the generated message, which keeps them.
     */
    public ByteString f() {
        return AesSivKeyFormat.newBuilder().setKeySize(keySize).setVersion(version).build().toByteString();
    }
}
