/*
 * Packs seven unrelated one-argument conversions into one Function1, picked by the selector given
 * at construction. Each branch casts its argument to the type it expects, so passing the wrong
 * type throws ClassCastException.
 */
package app.player

import android.media.MediaCodec
import android.util.Log
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo

/**
 * Holds several small single-argument functions, chosen by [selector].
 */
internal class MultiFunction(private val selector: Int) : Function1<Any, Any?> {
    override fun invoke(p: Any): Any? = when (selector) {
        // Gives the codec diagnostic string only for MediaCodec.CodecException, otherwise null.
        0 -> (p as Exception).let { if (it is MediaCodec.CodecException) it.diagnosticInfo else null }
        1 -> (p as e1.g0_2).let {
            val configuration = requireNotNull(it.b)
            Util.inferContentTypeForUriAndMimeType(configuration.a, configuration.b)
        }
        2 -> (p as MediaCodecInfo).a
        3 -> (p as MatchResult).groupValues[1] + "[REDACTED]"
        4 -> (p as MatchResult).groupValues[1] + "[REDACTED]"
        5 -> (p as e9.r0_2).b()
        else -> (p as m0.b_2).let { Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", it); aa.m_2.b }
    }
}
