/*
 * Stand-in for kotlinx.coroutines' builders under their shortened name: v is runBlocking, handed on
 * to the served kotlinx.coroutines.
 */
package ff

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

object d0_2 {
    @JvmStatic
    fun v(block: suspend CoroutineScope.() -> Any?): Any? = runBlocking(block = block)
}
