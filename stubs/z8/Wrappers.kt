/* Stand-in for Firestore helpers under shortened names: f0_2.e names a trace section (at most 127 characters), g0_2 wraps a query's source. */
package z8

object f0_2 {
    @JvmStatic
    fun e(name: String) = name.take(127)
}

class g0_2(@JvmField val a: Any?)
