/*
 * Exposes SMB browsing over a platform channel. connect checks its arguments, then opens the
 * client, the TCP connection, the authenticated session and the share disk in that order, and
 * stores them under a random id in the shared SmbSessionRegistry. list and buildPlaybackUrl take
 * that id rather than credentials, and playback later resolves the id through the same registry.
 * Every failure leaves as an SmbException carrying a short code string.
 */
package smb

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.s_2
import android.util.Base64
import com.hierynomus.msdtyp.AccessMask
import com.hierynomus.msfscc.FileAttributes
import com.hierynomus.mssmb2.SMB2CreateDisposition
import com.hierynomus.mssmb2.SMB2CreateOptions
import com.hierynomus.mssmb2.SMB2ShareAccess
import com.hierynomus.smbj.SMBClient
import com.hierynomus.smbj.auth.AuthenticationContext
import app.callback.CallbackAdapter
import mediapath.joinMediaChild
import mediapath.normalizeMediaPath
import smb.SmbSessionRegistry.Companion.toSmbException
import java.security.SecureRandom
import java.util.concurrent.Executors
import ya.e0_2

/**
 * Method channel for browsing SMB shares. Sessions are referenced by random ids,
 * so playback URLs never carry the SMB credentials.
 */
class NetworkMediaPlugin(
    messenger: uh.e_2,
    val sessions: SmbSessionRegistry,
) : AutoCloseable {
    companion object {
        val SUPPORTED_METHODS = setOf("connect", "list", "playbackUrl", "disconnect")

        /**
         * Only the password is checked for non-emptiness, so a password made of spaces passes,
         * while every other key must be non-blank. A missing or rejected value throws
         * invalid_source.
         */
        fun requireArgument(call: s_2, key: String): String {
            val value = call.a(key) as String?
            return value?.takeIf { if (key == "password") it.isNotEmpty() else it.isNotBlank() }
                ?: throw SmbException("invalid_source")
        }

        fun buildPlaybackUrl(call: s_2): String {
            val sessionId = requireArgument(call, "sessionId")
            val path = requireArgument(call, "path").normalizeMediaPath(false)
            val uri = Uri.Builder().scheme("smbmedia").encodedAuthority(sessionId)
            path.split('/').forEach { uri.appendPath(it) }
            return uri.build().toString()
        }
    }

    val ioExecutor = Executors.newFixedThreadPool(2)
    /**
     * Runs the session closing started by close, away from the caller's thread.
     */
    val closeExecutor = Executors.newSingleThreadExecutor()
    val mainHandler = Handler(Looper.getMainLooper())
    val channel = zf.b_2(messenger, "com.lorlatra.app/network_media")

    init {
        channel.T(CallbackAdapter(this, 13))
    }

    /**
     * Returns the new session id. A missing port defaults to 445 and a missing domain becomes an
     * empty string.
     */
    fun connect(call: s_2): String {
        val host = requireArgument(call, "host")
        val port = call.a("port") as Int? ?: SMBClient.DEFAULT_PORT
        val share = requireArgument(call, "share")
        val username = requireArgument(call, "username")
        val password = requireArgument(call, "password")
        val domain = call.a("domain") as String? ?: ""

        // Allowed ranges are a host of at most 253 characters, a port from 1 to 65535 and a
        // username of at most 256 characters. For example, port 0 or 65536 fails here before any
        // network work.
        if (host.isBlank() || host.length > 253 || 1 > port || port >= 65536 || username.length > 256) {
            throw SmbException("invalid_source")
        }
        // Rejects share names that are not valid paths.
        share.normalizeMediaPath(false)

        // These stay in nullable locals so the catch block can close whatever was opened before a
        // failure.
        var client: tb.a_2? = null
        var connection: wb.a_2? = null
        var authenticated: cc.b_2? = null
        var shareDisk: dc.f_2? = null
        try {
            SmbSessionRegistry.logStage("client", null)
            client = sessions.newClient()
            SmbSessionRegistry.logStage("tcp", null)
            connection = client.connect(port, host)
            SmbSessionRegistry.logStage("authentication", null)
            authenticated =
                connection.authenticate(AuthenticationContext(username, password.toCharArray(), domain))
            SmbSessionRegistry.logStage("share", null)
            // A share that is not a dc.f_2 is reported as invalid_source.
            shareDisk = authenticated.connectShare(share) as? dc.f_2
                ?: throw SmbException("invalid_source")
            // 24 random bytes encode to exactly 32 URL-safe Base64 characters with no padding.
            val id = ByteArray(24).also { SecureRandom().nextBytes(it) }
                .let { Base64.encodeToString(it, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE) }
            val session = Session(
                sessions = sessions,
                client = client,
                connection = connection,
                authenticated = authenticated,
                share = shareDisk,
            )
            // The closed check and the put share the registry lock with closeAll, so no session
            // can be added after closeAll has taken its snapshot. On a closed registry the new
            // session is closed and session_closed is thrown.
            synchronized(sessions.lock) {
                if (!sessions.closed) {
                    sessions.sessionsById.put(id, session)
                } else {
                    session.close()
                    throw SmbException("session_closed")
                }
            }
            return id
        } catch (error: Throwable) {
            // On any failure all four resources are closed quietly, null ones included, and then
            // the error is mapped.
            SmbSessionRegistry.logStage("connect", error)
            SmbSessionRegistry.closeQuietly(shareDisk)
            SmbSessionRegistry.closeQuietly(authenticated)
            SmbSessionRegistry.closeQuietly(connection)
            SmbSessionRegistry.closeQuietly(client)
            // SmbException passes through unchanged. Logon, lockout, restriction and
            // disabled-account statuses become authentication_failed, the two access-denied
            // statuses become permission_denied, and any other status becomes unavailable.
            throw when {
                error is SmbException -> error
                error is e0_2 -> {
                    when (ta.a_2.valueOf(error.statusCode)) {
                        ta.a_2.STATUS_LOGON_FAILURE,
                        ta.a_2.STATUS_ACCOUNT_LOCKED_OUT,
                        ta.a_2.STATUS_ACCOUNT_RESTRICTION,
                        ta.a_2.STATUS_ACCOUNT_DISABLED -> SmbException("authentication_failed")
                        ta.a_2.STATUS_ACCESS_DENIED,
                        ta.a_2.STATUS_NETWORK_ACCESS_DENIED -> SmbException("permission_denied")
                        else -> SmbException("unavailable")
                    }
                }
                else -> {
                    // For example, a class named LogonException lowercases to "logonexception",
                    // which contains "logon" and so maps to authentication_failed. The
                    // authentication words are checked before the access words.
                    val name = error.javaClass.simpleName.lowercase()
                    when {
                        "authentication" in name || "logon" in name ->
                            SmbException("authentication_failed")
                        "access" in name || "permission" in name ->
                            SmbException("permission_denied")
                        else -> SmbException("unavailable")
                    }
                }
            }
        }
    }

    /**
     * Returns one map per entry with name, path, isDirectory, size and modifiedMs. A missing path
     * is treated as an empty string.
     */
    fun list(call: s_2): List<Map<String, Any?>> {
        val sessionId = requireArgument(call, "sessionId")
        val requestedPath = call.a("path") as String? ?: ""
        // An unknown or already removed id throws session_closed.
        val session = sessions.sessionsById[sessionId] ?: throw SmbException("session_closed")
        val relative = requestedPath.normalizeMediaPath(true)
        val opened = try {
            SmbSessionRegistry.logStage("list", null)
            // Opens the path as a directory with list and read-attributes rights, with slashes
            // turned into backslashes for SMB.
            session.share.openDirectory(
                relative.normalizeMediaPath(true).replace('/', '\\'),
                setOf(AccessMask.FILE_LIST_DIRECTORY, AccessMask.FILE_READ_ATTRIBUTES),
                setOf(FileAttributes.FILE_ATTRIBUTE_NORMAL),
                SMB2ShareAccess.ALL,
                SMB2CreateDisposition.FILE_OPEN,
                setOf(SMB2CreateOptions.FILE_DIRECTORY_FILE),
            )
        } catch (error: Throwable) {
            SmbSessionRegistry.logStage("list", error)
            throw error.toSmbException()
        }
        val entries = try {
            // use closes the directory handle whether the iteration finishes or throws.
            opened.use { directory ->
                val found = mutableListOf<SmbDirectoryEntry>()
                var scanned = 0
                for (item in directory) {
                    // The counter rises before any filtering, so ".", ".." and dropped names all
                    // count toward the 2000 limit. The 2001st item throws too_many_entries, which
                    // toSmbException passes through unchanged.
                    if (++scanned > 2000) throw SmbException("too_many_entries")
                    val name = item.a ?: continue
                    if (name == "." || name == "..") continue
                    // A name that joinMediaChild rejects with SmbException is dropped rather than
                    // failing the whole listing.
                    val child = try {
                        relative.joinMediaChild(name)
                    } catch (error: SmbException) {
                        null
                    } ?: continue
                    found += SmbDirectoryEntry(
                        name = name,
                        path = child,
                        // 0x10 is the directory attribute bit
                        isDirectory = (item.e and FileAttributes.FILE_ATTRIBUTE_DIRECTORY.value) != 0L,
                        size = item.d,
                        modifiedMs = item.c.a(),
                    )
                }
                found
            }
        } catch (error: Throwable) {
            SmbSessionRegistry.logStage("list", error)
            throw error.toSmbException()
        }
        return entries.map {
            mapOf( "name" to it.name, "path" to it.path, "isDirectory" to it.isDirectory, "size" to it.size, "modifiedMs" to it.modifiedMs )
        }
    }

    /**
     * The channel handler is removed first, so no new calls arrive. Session closing is then queued
     * on closeExecutor, and shutdown still lets that queued task run.
     */
    override fun close() {
        channel.T(null)
        sessions.closeAll(closeExecutor)
        ioExecutor.shutdown()
        closeExecutor.shutdown()
    }
}
