/* Stand-in for a holder under its shortened name: b the object it holds; as a media engine reporter, h reports (the stand-in has nothing to report to). */
package a2

open class e_2(@JvmField val b: Any?) {
    open fun h() {}
}
