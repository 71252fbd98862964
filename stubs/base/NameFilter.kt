/* Stand-in for Firestore's bloom filter of unchanged document names (plain: nothing reads it). */
package base

class NameFilter
