/* Stand-in for an unidentified keyboard helper (plain): the key codes pressed down, in order. */
package input

class KeyEventChannel {
    val keyCodes = LinkedHashSet<Int>()

    fun add(keyCode: Int) = keyCodes.add(keyCode)
}
