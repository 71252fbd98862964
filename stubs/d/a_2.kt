/* Stand-in for a holder under its shortened name: a holds the object it was given. */
package d

class a_2(@JvmField val a: Any?)
