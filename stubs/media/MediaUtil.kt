/* Stand-in for the media engine's utilities: a four-letter MP4 brand as text; ScratchBuffer is h1.w_2. */
package media

typealias ScratchBuffer = h1.w_2

object MediaUtil {
    @JvmStatic
    fun formatBrand(brand: Int) = String(CharArray(4) { (brand shr (24 - 8 * it) and 0xff).toChar() })
}
