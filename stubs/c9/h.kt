/* Stand-in for Firestore's document key helpers under a shortened name: c the empty key set. */
package c9

object h {
    @JvmField val c = m8.d_2(emptySet())
}
