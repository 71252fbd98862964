/*
 * The VLC player API's create message (VlcPlayerHandler.create): the player, libVLC options and
 * the source (data source type 0: an asset, with its package), auto play and hardware decoding.
 */
package l

class CreateMessage {
    @JvmField var playerId: Any? = null
    @JvmField var options: Any? = null
    @JvmField var uri: Any? = null
    @JvmField var dataSourceType: Any? = null
    @JvmField var packageName: Any? = null
    @JvmField var autoPlay: Any? = null
    @JvmField var hwAcc: Any? = null
}
