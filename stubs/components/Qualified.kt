/*
 * Stand-in for Firebase's qualified dependency key: the type a component is looked up by.
 */
package components

data class Qualified<T>(val type: Class<T>) {
    companion object {
        fun <T> of(type: Class<T>) = Qualified(type)
        fun <T> unqualified(type: Class<T>) = Qualified(type)
    }
}
