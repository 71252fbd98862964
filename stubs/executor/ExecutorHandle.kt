/*
 * Stand-in for Firebase's holder of a background executor.
 */
package executor

import java.util.concurrent.ExecutorService

class ExecutorHandle(val executor: ExecutorService, val kind: Int)
