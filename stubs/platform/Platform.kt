/*
 * Stand-ins for Firebase's timestamp and its app (the app a component belongs to, whose name keys
 * what it persists).
 */
package platform

data class Timestamp(val seconds: Long, val nanos: Int) : Comparable<Timestamp> {
    override fun compareTo(other: Timestamp) = compareValuesBy(this, other, { it.seconds }, { it.nanos })
}

class CoreApp(val name: String) {
    fun persistenceKey() = name
}
