/*
 * Stand-in for Firebase App Check's default instance: the token source l (a provider such as Play
 * Integrity; b fetches a token), the executors (g runs the token continuation), the cached token,
 * its refresh manager, its store in shared preferences, and the stream and token listeners that a
 * new token reaches.
 */
package emoji

import android.content.Context
import appcheck.RefreshManager
import appcheck.TokenRefresher
import com.google.android.gms.tasks.Task
import prefs.SharedPreferencesProvider
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService

class AppCheckProvider(
    context: Context,
    persistenceKey: String,
    @JvmField val l: TokenSource,
    @JvmField val backgroundExecutor: Executor,
    scheduler: ScheduledExecutorService,
    refreshTask: (TokenRefresher) -> Runnable,
) {
    fun interface TokenSource {
        fun b(): Task<Any?>
    }

    @JvmField val g: Executor = backgroundExecutor
    @JvmField @Volatile var cachedToken: AppCheckToken? = null
    @JvmField val storage = AppCheckStorage(context, persistenceKey)
    val refreshManager = RefreshManager(TokenRefresher(this, backgroundExecutor, scheduler, refreshTask))
    val streamListeners = ArrayList<Any>()
    val tokenListeners = ArrayList<Any>()
}

class AppCheckStorage(context: Context, persistenceKey: String) {
    class Logger(@JvmField val tag: String)

    @JvmField val preferences = SharedPreferencesProvider(context, "com.google.firebase.appcheck.store.$persistenceKey")

    companion object {
        @JvmField val logger = Logger("StorageHelper")
    }
}
