/* Stand-in for Firestore's user under its shortened name: a the user id, null when signed out. */
package x8

data class e_2(@JvmField val a: String?)
