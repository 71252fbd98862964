/*
 * The host of the Flutter key-event channel (built on a messenger) or of a RecyclerView's child
 * helper (host is the RecyclerView). aead.TaggedHolder plays both parts under its kind 5 and
 * removeChildAt, with payload as host; it waits on the staging list, so this holds them until
 * the two are joined.
 */
package aead

import app.buffer.MessageCodec
import io.flutter.plugin.common.BinaryMessenger

open class HostWrapper(@JvmField var host: Any?) {
    constructor(messenger: BinaryMessenger) : this(zf.b_2(messenger, "flutter/keyevent", MessageCodec.INSTANCE, null, 14))
}
