/*
 * Stand-in for a library's lazy initializer of the given kind over what it captured (MainActivity's
 * lazyHelper, which nothing reads): it gives back the captured value.
 */
package support

class LazyFactory(val target: Any, val kind: Int) : () -> Any {
    override fun invoke() = target
}
