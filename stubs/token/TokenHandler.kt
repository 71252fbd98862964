/* Stand-in for App Check's debug provider: it exchanges a debug token (see provider.TokenProvider). */
package token

import java.util.concurrent.Executor

class TokenHandler(override val executor: Executor) : provider.TokenProvider
