/*
 * Two Flutter platform view factories that decode creation arguments with the standard codec. The
 * first builds a PlayerPlatformView bound to VodPlayerManager; the second builds a
 * PlayerPlatformView2 bound to LiveMediaPlugin, with a playback profile and surface role.
 */
package app.player

import android.content.Context
import app.support.shim.AppUtilities
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class PlayerViewFactory(
    private val vodPlayerManager: VodPlayerManager,
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Arguments that are missing or not a map fall back to an empty map, giving playerId "".
        val params = args as? Map<*, *> ?: emptyMap<Any, Any>()
        val playerId = params["playerId"]?.toString().orEmpty()
        // viewId is not passed to this view.
        return PlayerPlatformView(context, playerId, vodPlayerManager)
    }
}

class PlayerViewFactory2(
    private val liveMediaPlugin: LiveMediaPlugin
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        val params = args as? Map<*, *> ?: emptyMap<Any, Any>()
        val playerId = params["playerId"]?.toString().orEmpty()
        // Absent keys reach parseValue as null.
        val profile = PlaybackProfile.parseValue(params["playbackProfile"]?.toString())
        val surfaceRole = AppUtilities.parseRenderMode(params["surfaceRole"]?.toString())
        return PlayerPlatformView2(context, viewId, playerId, profile, surfaceRole, liveMediaPlugin)
    }
}
