/*
 * Stand-in for the Flutter engine's spell-check channel "flutter/spellcheck": the app's handler
 * (aead.TaggedHolder) answers through plugin, the spell-check plugin (io.flutter.plugin.editing.g_2)
 * once one is attached.
 */
package spell

import io.flutter.plugin.common.BinaryMessenger

class SpellCheckChannel(messenger: BinaryMessenger) {
    @JvmField var plugin: Any? = null

    init {
        zf.b_2(messenger, "flutter/spellcheck").T(aead.TaggedHolder(this, 8))
    }
}
