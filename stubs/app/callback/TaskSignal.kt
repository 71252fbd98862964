/*
 * Stand-in for the Firebase Flutter plugins' generated (pigeon) replies: success, complete and
 * error answer a basic message reply with a list, [value] on success and [code, message, details]
 * on error. TaskSignal also stands for the core plugin's EmptyReply and ValueReply
 * (registry/Replies.kt) and the Auth plugin's authbridge.AuthReply. The message classes below are what the multi-factor replies carry.
 */
package app.callback

import errors.FlutterError
import messaging.Reply

open class TaskSignal(val list: ArrayList<Any?>, val reply: Reply, val kind: Int) : authbridge.AuthReply {
    constructor(reply: Reply) : this(ArrayList(), reply, 0)

    override fun success(value: Any?) {
        list.add(0, value)
        reply.reply(list)
    }

    fun success() = success(null)

    override fun complete() = success(null)

    override fun error(error: Throwable?) {
        reply.reply(
            if (error is FlutterError) listOf(error.code, error.message, error.details)
            else listOf(error?.javaClass?.simpleName, error.toString(), "Cause: ${error?.cause}")
        )
    }
}

class TaskSignalDone(reply: Reply) : TaskSignal(reply)
class TaskSignalAwait(reply: Reply) : TaskSignal(reply)
class TaskSignalResult(reply: Reply) : TaskSignal(reply)
class FirestoreTerminateSignal(reply: Reply) : TaskSignal(reply)

class SessionIdMessage {
    var id: String? = null
}

class TotpSecretMessage {
    var intervalSeconds: Long? = null
    var codeLength: Long? = null
    var deadline: Long? = null
    var algorithm: String? = null
    var secretKey: String? = null
}

/** The verification id and SMS code of a phone assertion. */
class NamedBytes(val verificationId: String, val verificationCode: String)

/**
 * The multi-factor plugin's stores: sessions and resolvers by the ids sent to the Flutter side,
 * and assertions by id. The resolver message handler is built on it (as VideoPlayerController).
 */
open class MultiFactorRegistry {
    companion object {
        val sessions = HashMap<String, auth.AuthSession>()
        val resolvers = HashMap<String?, Any?>()
        val assertions = HashMap<String?, Any?>()
    }
}

typealias VideoPlayerController = MultiFactorRegistry

class TotpSecretRegistry {
    companion object {
        val secrets = HashMap<String?, auth.TotpSecretInfo>()
    }
}

/** The core plugin's cache of apps, cleared after shutdown stops its executor. */
class CacheClearer {
    private val executor = java.util.concurrent.Executors.newSingleThreadExecutor()

    fun shutdown() = executor.shutdown()

    companion object {
        @JvmField val cache = HashMap<Any?, Any?>()
    }
}
