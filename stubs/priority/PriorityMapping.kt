/*
 * Stand-in for Firebase's transport priority mapping: stored numbers 0, 1 and 2 are DEFAULT,
 * VERY_LOW and HIGHEST.
 */
package priority

enum class Priority { DEFAULT, VERY_LOW, HIGHEST }

object PriorityMapping {
    fun toInt(priority: Priority) = priority.ordinal

    fun valueOf(value: Int): Priority =
        Priority.entries.getOrNull(value) ?: throw IllegalArgumentException("Unknown Priority for value " + value)
}
