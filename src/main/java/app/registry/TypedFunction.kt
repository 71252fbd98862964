/*
 * A function chosen by kind; kind 28 names an extractor by its class, for the message listing the
 * extractors that could not read a stream (VlcPlayerHandler.initExtractor).
 */
package app.registry

class TypedFunction(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = value!!.javaClass.simpleName
}
