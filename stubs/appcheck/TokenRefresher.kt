/*
 * Stand-in for Firebase App Check's token refresher (also n7.g_2) and refresh manager. a is the
 * App Check instance, b the executor its failure listener runs on. scheduleRefresh cancels the
 * pending refresh and schedules the app's refresh task (refreshTask, the App Check refresh runnable
 * that the creator hands in) after the given delay; the failure backoff lives in its caller.
 */
package appcheck

import emoji.AppCheckProvider
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class TokenRefresher(
    @JvmField val a: AppCheckProvider,
    @JvmField val b: Executor,
    val scheduler: ScheduledExecutorService,
    private val refreshTask: (TokenRefresher) -> Runnable,
) {
    /** -1 until a refresh fails; then the backoff delay in seconds. */
    var delaySeconds = -1L
    var refreshFuture: ScheduledFuture<*>? = null

    fun cancel() {
        refreshFuture?.cancel(false)
    }

    fun scheduleRefresh(delayMillis: Long) {
        cancel()
        delaySeconds = -1L
        refreshFuture = scheduler.schedule(refreshTask(this), maxOf(0L, delayMillis), TimeUnit.MILLISECONDS)
    }
}

/** When the next refresh is due; refreshes are scheduled while autoRefresh is on. */
class RefreshManager(val refresher: TokenRefresher) {
    var nextRefreshMillis = -1L
    var autoRefresh = true
    val clock = z4.a_2 { System.currentTimeMillis() }

    fun shouldRefresh() = autoRefresh
}
