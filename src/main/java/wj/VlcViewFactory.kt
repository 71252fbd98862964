/*
 * Makes the platform view of a VLC player when the Flutter app creates one (view type VIEW_TYPE)
 * and enters the player in the api's map (a VlcPlayerHandler of kind 12) under the view id, which
 * the API's messages carry as the player id.
 */
package wj

import android.content.Context
import android.util.LongSparseArray
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import vlcplayer.VlcPlayerHandler

class VlcViewFactory(private val api: VlcPlayerHandler) : PlatformViewFactory(gd.s_2.INSTANCE) {
    companion object {
        const val VIEW_TYPE = "com.lorlatra.app/vlcPlayerView"
    }

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView =
        VlcPlayer(context).also { (api.primary as LongSparseArray<Any>).put(viewId.toLong(), it) }
}
