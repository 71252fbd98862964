/*
 * Stand-in for AndroidX Fragment under shortened names: s_2 a fragment (W its view, j its
 * context or a failure when detached), p_2 a dialog fragment (q0 its dialog, i0 its dismiss
 * listener), k0_2 the fragment manager (A runs the pending transactions), l_2 a fragment
 * operation's owner (a runs an operation).
 */
package w0

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View

open class s_2 {
    @JvmField var W: View? = null
    @JvmField var host: Context? = null

    fun j(): Context = host ?: throw IllegalStateException("Fragment $this not attached to a context.")
}

open class p_2 : s_2() {
    @JvmField var q0: Dialog? = null
    @JvmField var i0 = DialogInterface.OnDismissListener { q0 = null }
}

open class k0_2 {
    @JvmField val pending = ArrayList<Runnable>()

    fun A(allowStateLoss: Boolean): Boolean {
        val ran = pending.isNotEmpty()
        while (pending.isNotEmpty()) pending.removeAt(0).run()
        return ran
    }
}

fun interface l_2 {
    fun a(operation: Any)
}
