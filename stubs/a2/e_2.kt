/* Stand-in for a holder under its shortened name: b the object it holds. */
package a2

class e_2(@JvmField val b: Any?)
