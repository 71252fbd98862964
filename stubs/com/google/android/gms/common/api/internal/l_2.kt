/*
 * Stand-in for the Flutter engine's record of one key event under a shortened name: a the key
 * manager, b whether a responder handled it, c the responders still to answer, d the event.
 */
package com.google.android.gms.common.api.internal

class l_2 {
    @JvmField var a: Any? = null
    @JvmField var b = false
    @JvmField var c = 0
    @JvmField var d: Any? = null
}
