/* Stand-in for a Firestore query under its shortened name. */
package h9

class k_2
