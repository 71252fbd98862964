/*
 * Turns parsed key info into java.security private and public keys, and either conversion may fail
 * with IOException.
 */
package crypto.keyparse;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

import privatekeys.PrivateKeyInfo;
import publickeys.PublicKeyInfo;

public interface KeyParser {

	PrivateKey parsePrivateKey(PrivateKeyInfo privateKeyInfo) throws IOException;

	PublicKey parsePublicKey(PublicKeyInfo publicKeyInfo) throws IOException;
}
