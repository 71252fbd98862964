/*
 * Stand-in for App Check's Play Integrity provider: it exchanges an integrity token on its
 * executor (see provider.TokenProvider), asking its integrity manager for one for its cloud
 * project and the nonce that the exchange service gave (NonceResponse).
 */
package integrity

import com.google.android.play.core.integrity.IntegrityManager
import java.util.concurrent.Executor

class IntegrityResponseHandler(override val executor: Executor, val integrityManager: IntegrityManager, val projectNumber: String) : provider.TokenProvider

class NonceResponse(val nonce: String)
