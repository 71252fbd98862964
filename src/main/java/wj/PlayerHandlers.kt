/*
 * The VLC player API's channel handlers (VlcPlayerHandler.setUp): each calls one method of the
 * api, chosen by index, with the first element of the message's list, and answers the list of
 * its result (null for none), or on an exception the list of its text and class name.
 */
package wj

import channel.MessageHandler
import messaging.Reply
import vlcplayer.VlcPlayerHandler

/**
 * Replies once per message with a one-element list holding the call's result. A Unit result, from
 * an api method that returns nothing, is sent as [null]. An Exception becomes [toString, simple
 * class name, null], with the text first. Errors and other throwables that are not Exceptions are
 * not caught and propagate out of onMessage.
 */
private fun answer(reply: Reply, call: () -> Any?) {
    reply.reply(try {
        listOf(call().takeUnless { it == Unit })
    } catch (e: Exception) {
        listOf(e.toString(), e.javaClass.simpleName, null)
    })
}

/**
 * A null message or an empty list gives null. A message that is not a List throws
 * ClassCastException inside the call, so answer turns it into an error reply.
 */
private fun first(message: Any?): Any? = (message as List<*>?)?.firstOrNull()

/**
 * Each instance serves one channel: index is fixed at construction and picks the api method.
 * Indices 0 to 28 are mapped, and any other index, 29 and above or negative, reaches
 * stopRendererScanning.
 */
class PlayerCallHandler(private val api: VlcPlayerHandler, private val index: Int) : MessageHandler {
    override fun onMessage(message: Any?, reply: Reply) = answer(reply) {
        val arg = first(message)
        // The cast to each method's message type is the only check made. A message of another type
        // fails with ClassCastException and is answered as an error.
        when (index) {
            // initialize takes no message, so whatever the list holds is ignored.
            0 -> api.initialize()
            1 -> api.getSpuTracks(arg as uj.ValueBox)
            2 -> api.create(arg as l.CreateMessage)
            3 -> api.setSpuTrack(arg as PlayerNumberMessage)
            4 -> api.getSpuTrack(arg as uj.ValueBox)
            5 -> api.setSpuDelay(arg as PlayerValueMessage)
            6 -> api.getSpuDelay(arg as uj.ValueBox)
            7 -> api.addSubtitleTrack(arg as SlaveTrackMessage)
            8 -> api.getAudioTracksCount(arg as uj.ValueBox)
            9 -> api.getAudioTracks(arg as uj.ValueBox)
            10 -> api.setAudioTrack(arg as PlayerLongValue)
            11 -> api.seekTo(arg as PlayerLongValue)
            12 -> api.getAudioTrack(arg as uj.ValueBox)
            13 -> api.setAudioDelay(arg as PlayerValueMessage)
            14 -> api.dispose(arg as uj.ValueBox)
            15 -> api.getAudioDelay(arg as uj.ValueBox)
            16 -> api.addAudioTrack(arg as SlaveTrackMessage)
            17 -> api.getVideoTracksCount(arg as uj.ValueBox)
            18 -> api.getVideoTracks(arg as uj.ValueBox)
            19 -> api.setVideoTrack(arg as PlayerValueMessage)
            20 -> api.getVideoTrack(arg as uj.ValueBox)
            21 -> api.setVideoScale(arg as r2.IdValuePair)
            22 -> api.getPosition(arg as uj.ValueBox)
            23 -> api.getVideoScale(arg as uj.ValueBox)
            24 -> api.setVideoAspectRatio(arg as app.media.IdValueReply)
            25 -> api.getVideoAspectRatio(arg as uj.ValueBox)
            26 -> api.setStreamUrl(arg as com.google.android.gms.internal.firebase_auth_api.h)
            27 -> api.getAvailableRendererServices(arg as uj.ValueBox)
            28 -> api.startRendererScanning(arg as u6.IdRecord)
            else -> api.stopRendererScanning(arg as uj.ValueBox)
        }
    }
}

/**
 * Uses the same scheme for the remaining methods. Indices 0 to 15 are mapped, and any other index
 * gives getSpuTracksCount, so a handler for that method can use 16.
 */
class PlayerControlHandler(private val api: VlcPlayerHandler, private val index: Int) : MessageHandler {
    override fun onMessage(message: Any?, reply: Reply) = answer(reply) {
        val arg = first(message)
        when (index) {
            0 -> api.getRendererDevices(arg as uj.ValueBox)
            1 -> api.castToRenderer(arg as v1.IdBox)
            2 -> api.startRecording(arg as r4.TwoSlot)
            3 -> api.getDuration(arg as uj.ValueBox)
            4 -> api.stopRecording(arg as uj.ValueBox)
            5 -> api.play(arg as uj.ValueBox)
            6 -> api.pause(arg as uj.ValueBox)
            7 -> api.stop(arg as uj.ValueBox)
            8 -> api.isPlaying(arg as uj.ValueBox)
            9 -> api.isSeekable(arg as uj.ValueBox)
            10 -> api.setLooping(arg as app.player.IdFlagPair)
            11 -> api.setVolume(arg as PlayerNumberMessage)
            12 -> api.getVolume(arg as uj.ValueBox)
            13 -> api.setPlaybackSpeed(arg as app.media.IdValueReply)
            14 -> api.getPlaybackSpeed(arg as uj.ValueBox)
            15 -> api.takeSnapshot(arg as uj.ValueBox)
            else -> api.getSpuTracksCount(arg as uj.ValueBox)
        }
    }
}
