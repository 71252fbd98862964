/*
 * Stand-in for a library's deferred task of the given kind on an owner; the request upload it
 * stands for has no service here, so it ends at once.
 */
package tasks

class DeferredTask(val owner: Any, val kind: Int) : Runnable {
    override fun run() = Unit
}
