/*
 * Stand-in for the Flutter engine's worker thread factory under a shortened name: numbered
 * threads.
 */
package uc

import java.util.concurrent.ThreadFactory

class WorkerThreadFactory : ThreadFactory {
    @JvmField var threadCount = 0

    override fun newThread(runnable: Runnable) = Thread(runnable, "flutter-worker-" + threadCount++)
}
