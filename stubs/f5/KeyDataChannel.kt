/*
 * Stand-in for the Flutter engine's keyboard channel under a shortened name: it keeps the key
 * manager that answers for the keyboard.
 */
package f5

import io.flutter.plugin.common.BinaryMessenger

class KeyDataChannel(messenger: BinaryMessenger) {
    var handler: Any? = null
}
