/*
 * Stand-ins for a media engine's Uri-keyed cache under shortened names: s_2 its owner (c the
 * reporter, an a2.e_2 whose b is the cache), m_2 the cache (b.d: the entries by Uri), k_2 an event
 * about a Uri (B).
 */
package s1

import android.net.Uri

class s_2(@JvmField val c: a2.e_2)

class k_2(@JvmField val B: Uri)

class m_2 {
    @JvmField val b = Entries()

    class Entries {
        @JvmField val d = HashMap<Uri, Any?>()
    }
}
