/*
 * Stand-in for AndroidX RecyclerView's fast scroller and default item animator under shortened
 * names. l_2: z fades the scrollbar, A its state. h: d, e and f are the remove, move and change
 * durations; h, i, j, k the pending removals, additions, moves and changes; l, m, n the running
 * batches of additions, moves and changes; q the running removals. c_2 ends a removal, b_2 runs a
 * batch (0 moves, 1 changes, 2 additions), g_2 and f_2 are a move and a change, n0 a view holder.
 */
package u3

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewPropertyAnimator

typealias n0 = ItemHolder

class l_2 {
    @JvmField val z: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
    @JvmField var A = 0
}

open class h {
    @JvmField var d = 120L
    @JvmField var e = 250L
    @JvmField var f = 250L
    @JvmField val h = ArrayList<Any>()
    @JvmField val i = ArrayList<Any>()
    @JvmField val j = ArrayList<Any>()
    @JvmField val k = ArrayList<Any>()
    @JvmField val l = ArrayList<ArrayList<Any>>()
    @JvmField val m = ArrayList<ArrayList<Any>>()
    @JvmField val n = ArrayList<ArrayList<Any>>()
    @JvmField val q = ArrayList<Any>()
}

class c_2(private val animator: h, private val holder: n0, private val viewAnimator: ViewPropertyAnimator, private val view: View) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        viewAnimator.setListener(null)
        view.alpha = 1f
        animator.q.remove(holder)
    }
}

/** A move of a holder by a distance. */
class g_2(@JvmField val a: n0, @JvmField val dx: Float, @JvmField val dy: Float)

/** A change from one holder to another. */
class f_2(@JvmField val a: n0, @JvmField val newHolder: n0?)

class b_2(private val animator: h, private val batch: ArrayList<Any>, private val kind: Int) : Runnable {
    override fun run() {
        for (item in batch) {
            when (kind) {
                0 -> (item as g_2).a.a.animate().translationX(0f).translationY(0f).setDuration(animator.e).start()
                1 -> (item as f_2).newHolder?.a?.animate()?.alpha(1f)?.setDuration(animator.f)?.start()
                else -> (item as n0).a.animate().alpha(1f).setDuration(animator.d).start()
            }
        }
        (if (kind == 0) animator.m else if (kind == 1) animator.n else animator.l).remove(batch)
    }
}
