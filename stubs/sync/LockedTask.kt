/* Stand-in for Firebase transport's unit of work run inside a store transaction. */
package sync

fun interface LockedTask {
    fun execute(): Any?
}
