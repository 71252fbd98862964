/* Stand-in for Firebase transport's event store under another shortened name: q runs a task in its critical section. */
package x4

open class g_2 : y4.c_2 {
    fun q(task: Runnable) = synchronized(this) { task.run() }
}
