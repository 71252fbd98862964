/*
 * A message of the VLC player API (VlcPlayerHandler.setUp): a player id, or a Boolean answer. In
 * the session DataStore factory it holds the Context.
 */
package uj

class ValueBox(kind: Int) {
    @JvmField var value: Any? = null
}
