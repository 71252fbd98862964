/* Stand-in for a Firestore snapshots-in-sync listener under its shortened name. */
package w8

interface q_2
