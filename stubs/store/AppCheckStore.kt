/*
 * Stand-in for Firestore's client (a z8.ComponentInstance, built lazily by VlcPlayerHandler of
 * kind 11): its work runs in order on one queue thread, and a terminated client refuses more.
 * AppCheckTask mode 1 turns the network off, mode 2 clears the local cache. No Firestore server is
 * here, so documents stay local.
 */
package store

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executors

class AppCheckStore : z8.ComponentInstance {
    class Queue {
        private val executor = Executors.newSingleThreadExecutor()

        fun enqueue(task: Runnable): Task<Void> = Tasks.call(executor) { task.run(); null }

        fun shutdown() = executor.shutdown()
    }

    @JvmField val queue = Queue()
    @JvmField val documents = HashMap<String, Any?>()
    @Volatile @JvmField var networkEnabled = true
    @Volatile @JvmField var terminated = false

    fun checkNotShutdown() = check(!terminated) { "The client has already been terminated" }
}

class AppCheckTask(private val store: AppCheckStore, private val mode: Int) : Runnable {
    override fun run() {
        if (mode == 1) store.networkEnabled = false else store.documents.clear()
    }
}
