/*
 * A callback that is asked whether it handles a five-part request.
 */
package callbacks

interface Callback {
    fun canHandle(first: Int, second: Int, third: Int, fourth: Int, fifth: Int): Boolean
}
