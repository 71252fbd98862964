/* Stand-in for AndroidX Core's typeface helper under its shortened name: J reads a font file's bytes into a buffer. */
package a4

import android.content.Context
import android.net.Uri
import java.nio.ByteBuffer

class b_2 {
    companion object {
        @JvmStatic
        fun J(context: Context, uri: Uri): ByteBuffer? =
            context.contentResolver.openInputStream(uri)?.use { ByteBuffer.wrap(it.readBytes()) }
    }
}
