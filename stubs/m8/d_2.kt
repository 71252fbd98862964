/* Stand-in for Firestore's immutable sorted key set under its shortened name: b adds a key. */
package m8

class d_2(val keys: Set<Any?>) {
    fun b(key: Any?) = d_2(keys + key)
}
