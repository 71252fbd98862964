/* Stand-in for a Play services sign-out task's holder under its shortened name: b is the API manager entry. */
package f5

class i_2(@JvmField val b: Any?)
