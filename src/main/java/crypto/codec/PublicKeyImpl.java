/*
 * Splits a public key encoding into two parts of partLength() bytes each and keeps them in a
 * DocumentMapper, the same way a private key keeps its last two parts.
 */
package crypto.codec;

import bytes.ByteArrays;
import data.DocumentMapper;
import keys.AsymmetricKey;

/**
 * Public key decoded from its encoding.
 */
public final class PublicKeyImpl extends AsymmetricKey {

	public final DocumentMapper publicVector;

	public PublicKeyImpl(final AesParameterSet parameterSet,
			final byte[] encoding) {
		super(parameterSet, false);

		final int n = parameterSet.params.partLength();
		// Exactly 2n bytes are required; e.g. n 32 needs 64 bytes, split at 32.
		if (encoding.length != (n * 2)) {
			throw new IllegalArgumentException(
					"public key encoding does not match parameters");
		}

		final byte[] vectorFirst = ByteArrays.copyOfRange(encoding, 0, n);
		final byte[] vectorSecond = ByteArrays.copyOfRange(encoding, n, n * 2);

		publicVector = new DocumentMapper(10, vectorFirst, vectorSecond, false);
	}

}
