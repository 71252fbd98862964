/*
 * Stand-ins for Firestore's local store under shortened names: q_2 the store; h (0: start the index
 * manager, 1: start the mutation queue) and k_2 (configure indexes), the tasks it runs in a
 * transaction, which the in-memory store needs no work for.
 */
package b9

typealias q_2 = app.bridge2.LocalStore

class h(val store: q_2, val kind: Int) : Runnable {
    override fun run() = Unit
}

class k_2(val store: q_2, val indexes: List<*>, val kind: Int) : Runnable {
    override fun run() = Unit
}
