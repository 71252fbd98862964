/*
 * Stand-in for the App Check Flutter plugin's token stream handler: a listen keeps the event sink
 * that new tokens go to, as {"token": ...}.
 */
package streams

class TokenStreamListener : gd.i_2 {
    lateinit var sink: gd.h

    override fun b(arguments: Any?, events: gd.h?) {
        if (events != null) sink = events
    }

    override fun a(arguments: Any?) {}
}
