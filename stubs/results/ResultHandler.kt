/* Stand-in for the Firestore plugin's typed reply: a value or an error. */
package results

interface ResultHandler {
    fun success(result: Any?)
    fun error(error: Throwable)
}
