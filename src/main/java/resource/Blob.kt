/*
 * Owns one closeable value: closing the blob closes the value.
 */
package resource

import java.io.Closeable

class Blob<T : AutoCloseable>(val value: T) : Closeable {
    override fun close() = value.close()
}
