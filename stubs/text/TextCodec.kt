/*
 * Stand-in for the Kotlin standard library's charsets: the default charset is UTF-8.
 */
package text

import java.nio.charset.Charset

object TextCodec {
    val defaultCharset: Charset = Charsets.UTF_8
}
