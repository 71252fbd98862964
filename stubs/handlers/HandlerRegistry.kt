/* Stand-in for the Firebase Flutter plugins' registry of method channel handlers by channel. */
package handlers

object HandlerRegistry {
    @JvmField val handlers = HashMap<Any?, Any?>()
}
