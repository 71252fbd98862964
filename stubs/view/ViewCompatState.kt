/*
 * Stand-in for AndroidX Core's view compatibility state: the reflected accessibility field, unused
 * since the platform has the call.
 */
package view

import java.lang.reflect.Field

object ViewCompatState {
    @JvmField var accessibilityField: Field? = null
}
