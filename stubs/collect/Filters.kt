/*
 * Stand-in for Guava's Iterables.filter: a live view of the items that pass the predicate.
 */
package collect

import java.util.function.Predicate

object Filters {
    fun <T> filter(items: Iterable<T>, predicate: Predicate<in T>): Iterable<T> =
        Iterable { items.iterator().asSequence().filter { predicate.test(it) }.iterator() }
}
