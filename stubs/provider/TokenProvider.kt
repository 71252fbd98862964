/*
 * Stand-in for App Check's attestation providers (Play Integrity, debug, reCAPTCHA) under the
 * names the token continuation uses: each exchanges a token on its executor.
 */
package provider

import java.util.concurrent.Executor

interface TokenProvider {
    val executor: Executor
}
