/* Stand-in for App Check's Play Integrity provider: it exchanges an integrity token (see provider.TokenProvider). */
package integrity

import java.util.concurrent.Executor

class IntegrityResponseHandler(override val executor: Executor) : provider.TokenProvider
