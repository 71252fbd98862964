/* Stand-in for AndroidX RecyclerView's staggered grid layout manager: t0 checks for gaps, and the stand-in lays out no spans, so it finds none. */
package androidx.recyclerview.widget

open class StaggeredGridLayoutManager {
    fun t0() = false
}
