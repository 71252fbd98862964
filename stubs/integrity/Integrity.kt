/* Stand-in for Firebase App Check's Play Integrity provider: its integrity manager, project number, and the nonce the exchange service gave. */
package integrity

import com.google.android.play.core.integrity.IntegrityManager

class IntegrityResponseHandler(val integrityManager: IntegrityManager, val projectNumber: String)

class NonceResponse(val nonce: String)
