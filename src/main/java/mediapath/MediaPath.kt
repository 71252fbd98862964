/*
 * Paths inside an SMB share as the channel and smbmedia URIs carry them: segments joined by '/',
 * with no empty, "." or ".." segment. Anything else fails with invalid_source.
 */
package mediapath

import android.net.Uri
import smb.SmbException

/** Turns backslashes into '/', drops empty segments; an empty result passes only when allowEmpty. */
fun String.normalizeMediaPath(allowEmpty: Boolean): String {
    val segments = split('/', '\\').filter { it.isNotEmpty() }
    if (segments.any { it == "." || it == ".." || it.any(Char::isISOControl) } || (segments.isEmpty() && !allowEmpty)) {
        throw SmbException("invalid_source")
    }
    return segments.joinToString("/")
}

/** The path of the entry [name] in this directory. */
fun String.joinMediaChild(name: String): String {
    if ('/' in name || '\\' in name) throw SmbException("invalid_source")
    return (if (isEmpty()) name else "$this/$name").normalizeMediaPath(false)
}

/** smbmedia://<sessionId>/<path> as the session id and the path in its share. */
fun Uri.toSmbPlaybackPath(): Pair<String, String> {
    val sessionId = authority
    if (scheme != "smbmedia" || sessionId.isNullOrEmpty()) throw SmbException("invalid_source")
    return sessionId to pathSegments.joinToString("/").normalizeMediaPath(false)
}
