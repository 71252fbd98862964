/*
 * The type of MainActivity's mediaCallbacks as its teardown uses it: a channel, work to cancel and
 * two executors. Nothing in the program makes one, so the field stays null.
 */
package platform

import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService

interface MediaCallbacks {
    val channel: MethodChannel
    val workerExecutor: ExecutorService
    val callbackExecutor: ExecutorService
    fun cancelAll()
}
