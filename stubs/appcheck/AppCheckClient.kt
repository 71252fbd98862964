/*
 * Stand-in for Firebase App Check's client (its servers are not rebuilt): the app it belongs to,
 * the executors and scheduler it runs on, and the heartbeat controller's provider.
 */
package appcheck

import components.Provider
import heartbeat.HeartBeatController
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import platform.CoreApp

class AppCheckClient(val app: CoreApp, val liteExecutor: Executor, val uiExecutor: Executor, val backgroundExecutor: Executor,
    val scheduler: ScheduledExecutorService, val heartBeatController: Provider<HeartBeatController>)
