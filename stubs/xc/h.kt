/* Stand-in for a serial executor under a shortened name: a runs the drain, b holds the tasks, c marks a drain in progress. */
package xc

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class h(@JvmField val a: Executor) {
    @JvmField val b: Queue<Runnable> = ConcurrentLinkedQueue()
    @JvmField val c = AtomicBoolean()
}
