/* Stand-in: the value a Firestore client's first-result listener receives is the signed-in user. */
package snapshots

typealias ViewSnapshot = x8.e_2
