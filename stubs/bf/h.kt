/*
 * Stand-in for the Kotlin standard library's property type under its shortened name.
 */
package bf

typealias h = kotlin.reflect.KProperty<*>
