/*
 * Stand-in for Firebase Auth's multi-factor state (a sign-in result is authdata.SignInResult): a
 * multi-factor session, a TOTP secret, a pending resolver (its app, session and current user), and the
 * continuation that carries a resolved sign-in's task on to its result.
 */
package auth

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

typealias AuthResultData = authdata.SignInResult

class AuthSession(val sessionId: String)

class TotpSecretInfo(val secretKey: String?, val intervalSeconds: Int, val codeLength: Int, val algorithm: String?, val deadline: Long)

class ResolverEntry(val appName: String, val session: AuthSession, val currentUser: Any?)

class ResolverContinuation(val entry: ResolverEntry, val kind: Int) : Continuation<Any?, Task<Any?>> {
    override fun then(task: Task<Any?>): Task<Any?> = task
}
