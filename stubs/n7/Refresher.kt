/*
 * Stand-in for App Check's token refresher under shortened names: g_2 is a refresh (a its
 * source, b the executor its failure listener runs on), f_2 the source (l fetches a token with b,
 * g the executor the token is handled on, token the last one handled).
 */
package n7

import com.google.android.gms.tasks.Task
import java.util.concurrent.Executor

class g_2(@JvmField val a: f_2, @JvmField val b: Executor) {
    @JvmField var failure: Exception? = null
}

class f_2(@JvmField val l: Fetch, @JvmField val g: Executor) {
    @JvmField var token: Any? = null

    fun interface Fetch {
        fun b(): Task<Any?>
    }
}
