/*
 * Stand-ins under shortened names: x7.a_2 Firebase's thread factory settings (c the priority, d the
 * thread policy), x7.g_2 a resolvable future (value, set once through r.h).
 */
package x7

import android.os.StrictMode

class a_2(@JvmField val c: Int, @JvmField val d: StrictMode.ThreadPolicy?)

class g_2 {
    @Volatile @JvmField var value: Any? = null
}
