/*
 * Stand-in for kotlinx.coroutines' CoroutineScope(context) under a shortened name, handed on to
 * the served kotlinx.coroutines.
 */
package ff

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

object CoroutineScopes {
    fun of(context: CoroutineContext) = CoroutineScope(context)
}
