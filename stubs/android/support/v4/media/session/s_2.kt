/*
 * Stand-in for the Flutter engine's method call under a shortened name (see
 * io/flutter/plugin/common/BinaryMessenger.kt): a_3 is the method, b the arguments, a(key) one
 * argument of a map. It is also the media engine's default data source factory: made from a
 * context and an upstream factory, o() gives a source that sends http(s) upstream and reads local
 * URIs itself. As Firebase Auth's backend client (FirebaseAuth.e), s sends a request; no sign-in
 * service is here, so it fails. As the media library's MediaSessionCompat, made from a context and
 * flags, a_3 is its session (m_2) over Android's MediaSession and b the active-change listeners.
 */
package android.support.v4.media.session

open class s_2 : j1.g {
    @JvmField
    var a_3: Any? = null

    @JvmField
    var b: Any? = null

    constructor(method: String, arguments: Any?) {
        a_3 = method
        b = arguments
    }

    private var context: android.content.Context? = null
    private var upstream: j1.g? = null

    constructor(context: android.content.Context, upstream: j1.g) {
        this.context = context
        this.upstream = upstream
    }

    constructor(context: android.content.Context, flags: Int) {
        a_3 = m_2(android.media.session.MediaSession(context, "MediaSessionCompat"))
        b = ArrayList<Any>()
    }

    override fun o(): j1.h = h9.DefaultDataSource(context!!, upstream!!)

    fun s(request: Any?): com.google.android.gms.tasks.Task<Any?> =
        com.google.android.gms.tasks.Tasks.forException(UnsupportedOperationException("No Firebase Auth backend"))

    /** The argument under [key]: null without arguments; the arguments must be a map. */
    @Suppress("UNCHECKED_CAST")
    fun <T> a(key: String): T? = (b as Map<*, *>?)?.get(key) as T?
}
