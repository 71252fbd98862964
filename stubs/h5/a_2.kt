/* Stand-in for Play services' connection result under its shortened name: a code, a resolution and a message. */
package h5

class a_2(@JvmField val code: Int, @JvmField val resolution: Any?, @JvmField val message: String?)
