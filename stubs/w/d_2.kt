/* Stand-in for AndroidX Core's typeface compat under its shortened name: a.h makes a typeface from the first font's file. */
package w

import android.content.Context
import android.graphics.Typeface
import java.io.File

class d_2 {
    fun h(context: Context, fonts: Array<r0.v_2.FontInfo>, style: Int): Typeface? {
        val bytes = fonts.firstOrNull()?.let { context.contentResolver.openInputStream(it.a)?.use { input -> input.readBytes() } } ?: return null
        val file = File.createTempFile("font", ".ttf", context.cacheDir)
        return try {
            file.writeBytes(bytes)
            Typeface.createFromFile(file)
        } finally {
            file.delete()
        }
    }

    companion object {
        @JvmField val a = d_2()
    }
}
