/* Stand-in for AppCompat's drop-down list view under its shortened name: mResolveHoverRunnable is the pending selector update. */
package l

import android.content.Context
import android.widget.ListView

open class r0_2(context: Context) : ListView(context) {
    @JvmField var mResolveHoverRunnable: Runnable? = null

    public override fun drawableStateChanged() = super.drawableStateChanged()
}
