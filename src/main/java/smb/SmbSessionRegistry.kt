/*
 * Shared by the channel plugin and the data sources. sessionsById maps random ids to sessions, and
 * openFile resolves an id plus a path to a file opened for reading. closeAll sets closed and
 * empties the map, so later lookups fail with session_closed. The companion maps SMB errors to
 * SmbException codes and writes diagnostic log lines.
 */
package smb

import android.util.Log
import com.hierynomus.msdtyp.AccessMask
import com.hierynomus.msfscc.FileAttributes
import com.hierynomus.mssmb2.SMB2CreateDisposition
import com.hierynomus.mssmb2.SMB2CreateOptions
import com.hierynomus.mssmb2.SMB2ShareAccess
import emoji.TaskRunnable
import mediapath.normalizeMediaPath
import java.io.Closeable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import unnamed.ServiceFactory
import ya.e0_2

/* Holds the open SMB sessions by id; also maps and logs SMB errors. */
class SmbSessionRegistry : Closeable {
    /**
     * Set only under lock in closeAll, and volatile so that readers outside the lock see the
     * change.
     */
    @Volatile
    var closed = false

    @Suppress("UNCHECKED_CAST")
    val newClient: () -> tb.a_2 = ServiceFactory(2) as () -> tb.a_2
    val sessionsById = ConcurrentHashMap<String, Session>()
    val lock = Any()

    /* Closes all registered SMB sessions and stops new access. */
    fun closeAll(executor: Executor?) {
        // The snapshot and the clear happen under the lock, so connect cannot add a session
        // between them. A second call returns at once.
        val active = synchronized(lock) {
            if (closed) return
            closed = true
            sessionsById.values.toList().also { sessionsById.clear() }
        }
        val close = TaskRunnable(active, 1)
        // The work built from the snapshot runs outside the lock, on the executor when one is
        // given and inline otherwise.
        if (executor == null) close.run() else executor.execute(close)
    }

    override fun close() = closeAll(null)

    /* Opens a playback file path and returns an SMB file. */
    fun openFile(sessionId: String, path: String): dc.g_2 {
        // The lookup takes no lock, so it fails with session_closed as soon as closeAll has
        // cleared the map.
        val session = sessionsById[sessionId] ?: throw SmbException("session_closed")
        val relative = path.normalizeMediaPath(false)
        return try {
            // FILE_NON_DIRECTORY_FILE makes opening a directory fail, and any error is mapped by
            // toSmbException.
            session.share.openFile(
                relative.normalizeMediaPath(false).replace('/', '\\'),
                setOf(AccessMask.FILE_READ_DATA, AccessMask.FILE_READ_ATTRIBUTES),
                setOf(FileAttributes.FILE_ATTRIBUTE_NORMAL),
                SMB2ShareAccess.ALL,
                SMB2CreateDisposition.FILE_OPEN,
                setOf(SMB2CreateOptions.FILE_NON_DIRECTORY_FILE),
            )
        } catch (error: Throwable) { throw error.toSmbException() }
    }

    /* Error mapping and logging. */
    companion object {
        /* Closes an SMB resource without throwing. */
        fun closeQuietly(closeable: Any?) {
            runCatching {
                // Values that are neither AutoCloseable nor tb.a_2, null included, are ignored,
                // and any exception from close is swallowed.
                if (closeable is AutoCloseable) closeable.close()
                else if (closeable is tb.a_2) closeable.close()
            }
        }

        /* Emits one minimal SMB diagnostic log line. */
        fun logStage(stage: String, error: Throwable?) {
            if (error == null) {
                Log.w("DemoPlayerSmb", "stage=$stage"); return
            }
            // For an error with one cause and no e0_2 in the chain, the line reads "stage=list
            // classes=a.Outer>b.Inner status=none".
            val classes = generateSequence(error) { it.cause }.map { it.javaClass.name }.joinToString(">")
            // Only the first e0_2 found in the cause chain supplies the status.
            val status = generateSequence(error) { it.cause }.filterIsInstance<e0_2>().firstOrNull()
                ?.let { ta.a_2.valueOf(it.statusCode) }?.name ?: "none"
            Log.w("DemoPlayerSmb", "stage=$stage classes=$classes status=$status")
        }

        /* Translates SMB failures to app SMB error codes. */
        fun Throwable.toSmbException(): SmbException {
            if (this is SmbException) return this
            if (this is e0_2) return when (ta.a_2.valueOf(statusCode)) {
                ta.a_2.STATUS_ACCESS_DENIED, ta.a_2.STATUS_NETWORK_ACCESS_DENIED -> SmbException("permission_denied")
                ta.a_2.STATUS_OBJECT_PATH_NOT_FOUND, ta.a_2.STATUS_OBJECT_NAME_INVALID, ta.a_2.STATUS_OBJECT_NAME_NOT_FOUND,
                ta.a_2.STATUS_BAD_NETWORK_NAME, ta.a_2.STATUS_NO_SUCH_FILE, ta.a_2.STATUS_NO_SUCH_DEVICE ->
                    SmbException("not_found")
                else -> SmbException("unavailable")
            }
            val name = javaClass.simpleName.lowercase()
            // Falls back on the lowercased class name: a class named NoSuchPathError maps to
            // not_found. The access words are checked first.
            return when {
                "access" in name || "permission" in name -> SmbException("permission_denied")
                "notfound" in name || "nosuch" in name || "objectname" in name -> SmbException("not_found")
                else -> SmbException("unavailable")
            }
        }
    }
}
