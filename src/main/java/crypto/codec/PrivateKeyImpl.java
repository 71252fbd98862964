/*
 * Splits a private key encoding into four parts, each as long as the parameter set's partLength().
 * The first two become a HexCodec and the last two a DocumentMapper.
 */
package crypto.codec;

import bytes.ByteArrays;
import data.DocumentMapper;
import keys.AsymmetricKey;

/**
 * Private key decoded from its encoding.
 */
public final class PrivateKeyImpl extends AsymmetricKey {

	public final DocumentMapper secretVector;
	public final HexCodec privateParts;

	public PrivateKeyImpl(final AesParameterSet parameterSet,
			final byte[] encoding) {
		super(parameterSet, true);

		final int n = parameterSet.params.partLength();
		// The encoding must be exactly 4n bytes; e.g. n 16 needs 64 bytes, with parts starting at
		// 0, 16, 32 and 48.
		if (encoding.length != (n * 4)) {
			throw new IllegalArgumentException(
					"private key encoding does not match parameters");
		}

		// The encoding holds four parts of n bytes each.
		final byte[] matrix = ByteArrays.copyOfRange(encoding, 0, n);
		final byte[] seedZ = ByteArrays.copyOfRange(encoding, n, n * 2);
		// The first part becomes the HexCodec's hexChars and the second its decodeTable.
		privateParts = new HexCodec(matrix, seedZ);

		final byte[] vectorFirst = ByteArrays.copyOfRange(encoding, n * 2, n * 3);
		final byte[] vectorSecond = ByteArrays.copyOfRange(encoding, n * 3, n * 4);
		secretVector = new DocumentMapper(10, vectorFirst, vectorSecond, false);
	}

}
