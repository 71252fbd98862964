/*
 * Stand-in for a library's task queues: worker runs background tasks.
 */
package queues

import java.util.concurrent.ExecutorService

class TaskQueues(@JvmField val worker: ExecutorService)
