/*
 * Stand-in for a coroutine dispatcher under a shortened name: a coroutine context.
 */
package ne

typealias DispatcherContext = kotlin.coroutines.CoroutineContext
