/*
 * Maps an integer kind to a newly built value on each invoke call. Kinds 0, 1, 6 and 8 give
 * message codecs, 7 a mapper and 2 an HTTP client. Kinds 3 to 5 give booleans checked against the
 * device Build fields, 9 an array, and any other kind a pairing handler. Nothing is cached, so
 * every call builds a new object or reads the Build fields again.
 */
package unnamed

import android.os.Build
import ib.NetworkInterceptor
import smb.SmbSocketFactory
import app.player.FeatureFlags
import tb.HttpClient
import tb.HttpConfig
import td.MapperFactory
import tf.Entry
import ub.RetryInterceptor
import vf.DefaultMarker
import vf.EmptyArrays
import vf.PairingHandler
import vf.Placeholder
import x9.PairingState
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.TimeUnit

/** Produces the codec, client, device check or other value selected by [kind]. */
class ServiceFactory(val kind: Int) : () -> Any? {

    /**
     * The marker argument is ignored; this constructor only selects kind 9.
     */
    constructor(marker: DefaultMarker) : this(9)

    override fun invoke(): Any? = when (kind) {
        9 -> {
            // The list starts empty, so it is always set to null and kind 9 always yields
            // EmptyArrays.EMPTY.
            var collection: Collection<Entry>? = ArrayList<Entry>(0)
            if (collection!!.isEmpty()) {
                collection = null
            }
            collection?.toTypedArray() ?: EmptyArrays.EMPTY
        }
        8 -> CustomMessageCodec(3)
        7 -> MapperFactory(1)
        6 -> CustomMessageCodec(2)
        5 -> FeatureFlags.isEnabled() && Build.MODEL.trim() == "AFTKRT"
        4 -> Build.MANUFACTURER.trim() == "Amazon" && Build.MODEL.trim().regionMatches(0, "AFTK", 0, 4, true)
        3 -> (Build.MANUFACTURER.startsWith("amazon", true) || Build.BRAND.startsWith("amazon", true) || Build.MODEL.startsWith("aft", true))
        2 -> {
            HttpClient.DEFAULT_PORT
            val builder = HttpConfig.newBuilder()
            val unit = TimeUnit.SECONDS
            val config = builder.config as HttpConfig
            // Each of the three timeouts is 20 seconds, converted to 20000 milliseconds.
            config.connectTimeoutMillis = unit.toMillis(20L)
            config.readTimeoutMillis = unit.toMillis(20L)
            config.writeTimeoutMillis = unit.toMillis(20L)
            builder.timeUnit(unit)
            // The socket factory and retry interceptor are set before build, so the client gets
            // them.
            config.socketFactory = SmbSocketFactory()
            builder.setInterceptors(Arrays.asList<NetworkInterceptor>(RetryInterceptor()))
            HttpClient(builder.build())
        }
        1 -> CustomMessageCodec(1)
        0 -> CustomMessageCodec(0)
        else -> {
            Placeholder.INSTANCE
            PairingHandler(PairingState.INSTANCE)
        }
    }

}
