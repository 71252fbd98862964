/*
 * Stand-in for Firebase's component container, which hands a component factory its dependencies.
 */
package components

interface ComponentContainer {
    fun <T> setOf(qualified: Qualified<T>): Set<T>
}
