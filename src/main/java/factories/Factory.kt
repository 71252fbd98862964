/*
 * A factory that maps one input to the value it derives.
 */
package factories

interface Factory {
    fun apply(input: Any?): Any?
}
