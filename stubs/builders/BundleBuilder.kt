/*
 * Stand-in for the media library's MediaMetadataCompat.Builder (kind 2): putString keeps text
 * under a text key in bundle.
 */
package builders

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat

class BundleBuilder(@JvmField val kind: Int) {
    @JvmField
    val bundle: Any? = Bundle()

    fun putString(key: String, value: String?): BundleBuilder {
        require(MediaMetadataCompat.c[key] ?: 1 == 1) { "The $key key cannot be used to put a String" }
        (bundle as Bundle).putCharSequence(key, value)
        return this
    }
}
