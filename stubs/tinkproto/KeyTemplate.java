/*
 * Stand-in for Tink's KeyTemplate proto message: type URL, format bytes and output prefix type,
 * set through its builder.
 */
package tinkproto;

import com.google.crypto.tink.shaded.protobuf.LiteMessage;
import com.google.protobuf.ByteString;

public final class KeyTemplate extends LiteMessage {
    private String typeUrl = "";
    /**
     * Unset, value() gives null in this stub, unlike a generated proto, whose bytes field reads as
     * empty.
     */
    private ByteString value;
    private OutputPrefixType outputPrefixType = OutputPrefixType.UNKNOWN_PREFIX;

    public String typeUrl() {
        return typeUrl;
    }

    public ByteString value() {
        return value;
    }

    public OutputPrefixType outputPrefixType() {
        return outputPrefixType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends LiteMessage.Builder {
        Builder() {
            super(new KeyTemplate());
        }

        /**
         * The setters store null without a check, where a generated proto builder throws
         * NullPointerException.
         */
        public Builder setTypeUrl(String typeUrl) {
            e();
            ((KeyTemplate) b).typeUrl = typeUrl;
            return this;
        }

        public Builder setValue(ByteString value) {
            e();
            ((KeyTemplate) b).value = value;
            return this;
        }

        public Builder setOutputPrefixType(OutputPrefixType type) {
            e();
            ((KeyTemplate) b).outputPrefixType = type;
            return this;
        }
    }
}
