/*
 * Decodes hexadecimal strings into bytes through a 128-slot lookup table, where -1 marks a
 * character that is not a digit. The default constructor fills the table from hexChars, each
 * mapped to its index, and then copies six entries to further slots. The other constructor takes
 * both arrays as given.
 */
package crypto.codec;

import java.io.IOException;

public final class HexCodec {

	public final byte[] hexChars;
	public final byte[] decodeTable;

	public HexCodec(final byte[] hexChars, final byte[] decodeTable) {
		super();
		this.hexChars = hexChars;
		this.decodeTable = decodeTable;
	}

	public byte[] decodeHex(final int length, final String data) {
		final byte[] hexBytes = decodeTable;
			// Only length is checked against the string, and decoding always starts at index 0;
			// e.g. length 6 on a 10-character string reads the first 6 characters.
			if (length < 0 ||
					((data.length() - length)) < 0) {
				throw new IndexOutOfBoundsException(
						"invalid offset and/or length specified");
			}
			// Two characters make one byte, so an odd length is rejected with an IOException
			// thrown unchecked.
			if ((length & 1) != 0) {
				throw sneakyThrow(new IOException(
						"a hexadecimal encoding must have an even number of characters"));
			}
			final int outLen = length >>> 1;
			final byte[] out = new byte[outLen];
			int i = 0;
			for (int j = 0; j < outLen; ++j) {
				// A -1 from the table keeps the combined value negative in either position, which
				// the ch < 0 check catches; e.g. table values 10 and 3 give 160 | 3 = 163.
				// A character past the table's end is as invalid as one marked -1 in it.
				final char c1 = data.charAt(i++);
				final char c2 = data.charAt(i++);
				final int ch1 = c1 < hexBytes.length ? hexBytes[c1] << 4 : -1;
				final int ch2 = c2 < hexBytes.length ? hexBytes[c2] : -1;
				final int ch = ch1 | ch2;
				if (ch < 0) {
					throw sneakyThrow(new IOException("invalid characters encountered in Hex string"));
				}
				// Values above 127 become negative bytes; e.g. 163 is stored as -93.
				out[j] = (byte) ch;
			}
			return out;
		
	}

	public HexCodec() {
		hexChars = new byte[] { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };
				decodeTable = new byte[128];
		for (int i = 0; i < (decodeTable).length; ++i) {
			// Every slot starts at -1, so any character not set below decodes as invalid.
			decodeTable[i] = -1;
		}
				for (int i = 0; i < hexChars.length; ++i) {
			decodeTable[hexChars[i]] = (byte) i;
		}

		// Upper-case letters decode like their lower-case forms.
		decodeTable[65] = (byte) decodeTable[97];
		decodeTable[66] = (byte) decodeTable[98];
		decodeTable[67] = (byte) decodeTable[99];
		decodeTable[68] = (byte) decodeTable[100];
		decodeTable[69] = (byte) decodeTable[101];
		decodeTable[70] = (byte) decodeTable[102];
	}

	/** Throws a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast to T is erased, so the checked exception propagates as it is; the return type
		// only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
