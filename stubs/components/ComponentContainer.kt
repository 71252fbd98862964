/*
 * Stand-in for Firebase's component container, which hands a component factory its dependencies:
 * instances, providers and sets, by qualified key or (unqualified) by type.
 */
package components

interface ComponentContainer {
    fun <T> setOf(qualified: Qualified<T>): Set<T>
    fun <T> getQualified(qualified: Qualified<T>): T
    fun <T> getProvider(qualified: Qualified<T>): Provider<T>
    fun <T> setOfProvider(qualified: Qualified<T>): Provider<Set<T>>

    fun <T> get(type: Class<T>): T = getQualified(Qualified.unqualified(type))
    fun <T> getProvider(type: Class<T>): Provider<T> = getProvider(Qualified.unqualified(type))
}

/** Firebase's provider: get gives the value when it is asked for. */
fun interface Provider<T> {
    fun get(): T
}
