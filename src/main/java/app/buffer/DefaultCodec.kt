/*
 * The VLC player API's message codec: the standard codec, plus one type byte from 128 up per
 * message class (in the order of TYPES), each message written as the list of its fields. Integers
 * read in a message's fields become Longs.
 */
package app.buffer

import app.media.IdValueReply
import app.player.IdFlagPair
import com.google.android.gms.internal.firebase_auth_api.h
import gg.TrackMapReply
import l.CreateMessage
import r2.IdValuePair
import r4.TwoSlot
import tg.TextReply
import u6.IdRecord
import uh.CountReply
import uj.ValueBox
import v1.IdBox
import w0.LongReply
import wc.RendererDeviceMap
import wj.InfoHolder
import wj.PlayerLongValue
import wj.PlayerNumberMessage
import wj.PlayerValueMessage
import wj.SlaveTrackMessage
import wj.TrackMapMessage
import java.nio.ByteBuffer

/**
 * The type bytes 128 and up are handled here, and every other type byte and value goes to the
 * superclass, so one codec carries both standard values and these message classes.
 */
class DefaultCodec : gd.s_2() {
    companion object {
        /**
         * A class's position in this list is its type byte minus 128, so ValueBox is 128 and
         * RendererDeviceMap, the 20th entry, is 147; reordering or inserting changes the bytes on
         * the wire and must be matched in the branch numbers of f.
         */
        val TYPES = listOf(ValueBox::class, CreateMessage::class, h::class, PlayerNumberMessage::class, PlayerValueMessage::class,
            PlayerLongValue::class, SlaveTrackMessage::class, IdValuePair::class, IdValueReply::class, IdFlagPair::class,
            IdBox::class, IdRecord::class, TwoSlot::class, TrackMapReply::class, TrackMapMessage::class, CountReply::class,
            LongReply::class, TextReply::class, InfoHolder::class, RendererDeviceMap::class)
    }

    override fun f(type: Byte, buffer: ByteBuffer): Any? {
        // Masking with 0xff reads the byte as unsigned; for example 0x80 gives 128, index 0, and
        // 0x93 gives 147, index 19.
        val index = (type.toInt() and 0xff) - 128
        // Bytes below 128 or above 147 fall outside TYPES and are decoded as standard values.
        if (index < 0 || index >= TYPES.size) return super.f(type, buffer)
        // The fields must arrive as a list, in the order k writes them; a value that is not a list
        // throws ClassCastException.
        val v = (e(buffer) as List<*>).map { if (it is Int) it.toLong() else it }
        // Each branch number is the class's index in TYPES; the else branch is index 19,
        // RendererDeviceMap, because the range check above leaves no other index.
        return when (index) {
            0 -> ValueBox(0).apply { value = v[0] }
            1 -> CreateMessage().apply {
                playerId = v[0]; options = v[1]; uri = v[2]; dataSourceType = v[3]; packageName = v[4]; autoPlay = v[5]; hwAcc = v[6]
            }
            2 -> h().apply { a = v[0]; b = v[1]; c = v[2]; d = v[3]; e = v[4]; f = v[5] }
            // Widening Int to Long is what lets this cast pass for small numbers; a null or
            // non-integer field throws here.
            3 -> PlayerNumberMessage(0).apply { playerId = v[0]; value = v[1] as Long }
            4 -> PlayerValueMessage().apply { playerId = v[0]; value = v[1] as Long }
            5 -> PlayerLongValue(0).apply { playerId = v[0]; value = v[1] }
            6 -> SlaveTrackMessage().apply { playerId = v[0]; uri = v[1] as String; isSelected = v[2] as Boolean }
            7 -> IdValuePair(0, false).apply { id = v[0]; value = v[1] }
            8 -> IdValueReply(0).apply { id = v[0]; value = v[1] }
            9 -> IdFlagPair().apply { id = v[0]; flag = v[1] }
            10 -> IdBox().apply { id = v[0]; rendererId = v[1] }
            11 -> IdRecord().apply { id = v[0] }
            12 -> TwoSlot().apply { first = v[0]; second = v[1] }
            // The map's key and value types are not checked by this cast.
            13 -> TrackMapReply().apply { tracks = v[0] as Map<Any?, Any?>? }
            14 -> TrackMapMessage().apply { tracks = v[0] as Map<Any?, Any?>? }
            15 -> CountReply().apply { count = v[0] }
            16 -> LongReply(0).apply { value = v[0] }
            17 -> TextReply().apply { text = v[0] as String? }
            // The decoded list is copied into a new ArrayList before it is stored.
            18 -> InfoHolder(0).apply { items = ArrayList(v[0] as List<*>) }
            else -> RendererDeviceMap().apply { devices = v[0] as Map<Any?, Any?>? }
        }
    }

    override fun k(stream: gd.r_2, value: Any?) {
        // Each message is flattened to its fields in the same order f reads them back, so both
        // sides must change together.
        val fields = when (value) {
            is ValueBox -> listOf(value.value)
            is CreateMessage -> with(value) { listOf(playerId, options, uri, dataSourceType, packageName, autoPlay, hwAcc) }
            is h -> listOf(value.a, value.b, value.c, value.d, value.e, value.f)
            is PlayerNumberMessage -> listOf(value.playerId, value.value)
            is PlayerValueMessage -> listOf(value.playerId, value.value)
            is PlayerLongValue -> listOf(value.playerId, value.value)
            is SlaveTrackMessage -> listOf(value.playerId, value.uri, value.isSelected)
            is IdValuePair -> listOf(value.id, value.value)
            is IdValueReply -> listOf(value.id, value.value)
            is IdFlagPair -> listOf(value.id, value.flag)
            is IdBox -> listOf(value.id, value.rendererId)
            is IdRecord -> listOf(value.id)
            is TwoSlot -> listOf(value.first, value.second)
            is TrackMapReply -> listOf(value.tracks)
            is TrackMapMessage -> listOf(value.tracks)
            is CountReply -> listOf(value.count)
            is LongReply -> listOf(value.value)
            is TextReply -> listOf(value.text)
            is InfoHolder -> listOf(value.items)
            is RendererDeviceMap -> listOf(value.devices)
            else -> return super.k(stream, value)
        }
        // The index of the runtime class gives the type byte; for example a TextReply, at index
        // 17, is written as 145.
        stream.write(128 + TYPES.indexOf(value::class))
        // The field list is not a message class, so this call reaches the else branch and is
        // written by the superclass.
        k(stream, fields)
    }
}
