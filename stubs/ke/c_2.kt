/*
 * Stand-in for the Kotlin standard library's read-only list base under its shortened name: b() is
 * the size, the rest comes from java.util.AbstractList.
 */
package ke

abstract class c_2<E>(@JvmField val kind: Int) : java.util.AbstractList<E>() {
    abstract fun b(): Int

    override val size: Int
        get() = b()
}
