/* Stand-in for the Kotlin compiler's string concatenation helper. */
package unnamed

object LogMessageBuilder {
    @JvmStatic fun concat(prefix: String, rest: Any?) = prefix + rest
}
