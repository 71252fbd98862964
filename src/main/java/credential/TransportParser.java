/*
 * A transport named by its string, as the fido Transport knows it.
 */
package credential;

import com.google.android.gms.fido.common.Transport;

public final class TransportParser {
    public final Transport transport;

    private TransportParser(Transport transport) {
        this.transport = transport;
    }

    public static TransportParser parse(String value) throws TransportParseException {
        try {
            return new TransportParser(Transport.fromString(value));
        } catch (Transport.UnsupportedTransportException e) {
            throw new TransportParseException(e.getMessage());
        }
    }
}
