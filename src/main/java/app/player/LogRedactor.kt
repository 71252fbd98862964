/*
 * Masks URLs and credential values in log text. When a throwable is given, its stack trace is
 * appended first so that its messages are masked too. Each key pattern keeps the key and separator
 * in group 1 and replaces only the value.
 */
package app.player

import java.io.PrintWriter
import java.io.StringWriter

object LogRedactor {
    private val urlPattern = Regex("(?:https?|rtsps?|smbmedia)://\\S+")
    private val authHeaderPattern =
        Regex(
            "((?:\"(?:authorization|cookie|set-cookie|x-api-key)\"|(?:authorization|cookie|set-cookie|x-api-key))\\s*[:=]\\s*)" +
                "(?:\"(?:\\\\.|[^\"\\\\])*\"|'(?:\\\\.|[^'\\\\])*'|[^\\r\\n]+)",
            RegexOption.IGNORE_CASE,
        )
    private val secretPattern =
        Regex(
            "((?:\"(?:password|passwd|username|user_name|access_token|refresh_token|api_key|token)\"" +
                "|(?:password|passwd|username|user_name|access_token|refresh_token|api_key|token))" +
                "\\s*[:=]\\s*)" +
                "(?:\"(?:\\\\.|[^\"\\\\])*\"|'(?:\\\\.|[^'\\\\])*'|[^\\s,;}]+)",
            RegexOption.IGNORE_CASE,
        )

    fun redactError(
        message: String,
        error: Throwable?,
    ): String {
        val text =
            if (error != null) {
                val stack =
                    StringWriter()
                        .also { writer ->
                            PrintWriter(writer).apply {
                                error.printStackTrace(this)
                                flush()
                            }
                        }.toString()
                "$message\n$stack"
            } else {
                message
            }
        return redact(text)
    }

    /**
     * The order of the passes matters: URLs go first, so a token inside a URL vanishes with the
     * URL. Unquoted header values run to the end of the line, while unquoted secrets stop at
     * whitespace, comma, semicolon or brace, so token=abc;x becomes token=[REDACTED];x.
     */
    fun redact(text: String): String =
        text.replace(urlPattern, "[URL]")
            .replace(authHeaderPattern) { match -> match.groupValues[1] + "[REDACTED]" }
            .replace(secretPattern) { match -> match.groupValues[1] + "[REDACTED]" }
}
