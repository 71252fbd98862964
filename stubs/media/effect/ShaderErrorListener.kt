/* Stand-in for the media engine's shader program error listener. */
package media.effect

fun interface ShaderErrorListener {
    fun onError(exception: media.player.PlaybackException)
}
