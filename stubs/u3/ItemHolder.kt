/*
 * Stand-in for AndroidX RecyclerView's view holder under a shortened name: it marks its item view
 * as its own (RecyclerView.F finds it), and keeps its flags (256 temporarily detached, 128
 * ignored) and saved and pending accessibility importance; a is the item view (u3.n0 names it too).
 */
package u3

import android.view.View

class ItemHolder(@JvmField val itemView: View) {
    @JvmField var flags = 0
    val a get() = itemView
    @JvmField var pendingImportantForAccessibility = -1
    @JvmField var savedImportantForAccessibility = 0

    init {
        itemView.tag = this
    }

    fun isTmpDetached() = flags and 256 != 0

    fun shouldIgnore() = flags and 128 != 0

    fun addFlags(flags: Int) {
        this.flags = this.flags or flags
    }
}
