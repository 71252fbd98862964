/*
 * Streams a message's bytes, serializing the message only on the first read. Until then message is
 * set and buffer is null. A bulk read that fits the whole message writes it straight into the
 * caller's array; any other read serializes it into buffer for later reads. After that, message is
 * null, and once both fields are null the stream is at its end.
 */
package protostream;

import com.google.protobuf.e0_2;
import com.google.protobuf.l1_2;
import com.google.protobuf.q_2;
import com.google.protobuf.s_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import transport.NamedBytes;

/**
 * InputStream reader for {@code Message}.
 */
public final class MessageInputStream extends InputStream implements NamedBytes {

	/** Initial {@code Message}. */
	public com.google.protobuf.a_2 message;

	public final l1_2 schema;

	/** Available bytes of serializing message. */
	public ByteArrayInputStream buffer;

	public MessageInputStream(final com.google.protobuf.a_2 message,
			final l1_2 schema) {
		this.message = message;
		this.schema = schema;
	}

	@Override
	public int available() {
		if (message != null) {
			// Before the first read, the count is c(null), the same figure the bulk read uses as
			// the message's full byte count.
			return ((e0_2) message).c(null);
		} else if (buffer != null) {
			return buffer.available();
		}
		return 0;
	}

	@Override
	public int read() {
		if (message != null) {
			// Single-byte reads always go through buffer; clearing message makes later calls read
			// buffer directly.
			buffer = new ByteArrayInputStream(message.d());
			message = null;
		}
		if (buffer != null) {
			return buffer.read();
		}
		return(-1);
	}

	@Override
	public int read(final byte[] buf, final int off, final int len)
			throws IOException {
		if (message != null) {
			final int size = ((e0_2) message).c(null);

			// An empty message ends the stream at once with -1.
			if (size == 0) {
				message = null;
				buffer = null;
				return(-1);
			} else if (len >= size) {
				// Reading the static logger initializes the output stream class.
				final Logger logger = s_2.d;
				// Writes into buf from off, bounded to size bytes, so no extra array is made; e.g.
				// size 10 and len 64 fills buf[off] to buf[off + 9] and returns 10.
				final q_2 sos = new q_2(buf, off, size);
				message.e(sos);
				// A nonzero Y() after writing is treated as a short write and throws
				// IllegalStateException.
				if (sos.Y() != 0) {
					throw new IllegalStateException(
							"Did not write as much data as expected.");
				}
				message = null;
				buffer = null;
				return size;
			}
			// When len is smaller than the message, the whole message goes into buffer and only
			// len bytes are served, so the rest stays for later reads.
			buffer = new ByteArrayInputStream(message.d());
			message = null;
		}
		if (buffer != null) {
			return buffer.read(buf, off, len);
		}
		return(-1);
	}

}
