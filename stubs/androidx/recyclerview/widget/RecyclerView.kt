/*
 * Stand-in for AndroidX RecyclerView under the shortened member names the child helper calls: F
 * gives a child's holder, I tells whether a layout is being computed, F0 holds the holders whose
 * accessibility change waits for it, w labels exceptions, a attaches and b detaches a child.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import u3.ItemHolder

open class RecyclerView(context: Context) : ViewGroup(context) {
    companion object {
        @JvmStatic
        fun F(view: View) = view.tag as? ItemHolder

        @JvmStatic
        fun a(recycler: RecyclerView, view: View, index: Int, params: ViewGroup.LayoutParams) = recycler.attach(view, index, params)

        @JvmStatic
        fun b(recycler: RecyclerView, index: Int) = recycler.detach(index)
    }

    @JvmField var computingLayout = false
    @JvmField var b0: Any? = null
    @JvmField var y0 = false
    @JvmField val F0 = ArrayList<ItemHolder>()

    fun I() = computingLayout

    fun w() = " " + super.toString()

    private fun attach(view: View, index: Int, params: ViewGroup.LayoutParams) = attachViewToParent(view, index, params)

    private fun detach(index: Int) = detachViewFromParent(index)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}
}
