/*
 * Stand-in for the media engine's CEA-608/708 helper: consume walks the SEI messages of a payload
 * and hands the cc_data of each ATSC (GA94) user data message to consumeCaptionData, which writes
 * the cc triplets to every output as one key-frame sample.
 */
package captions

import data.PayloadBuffer

object CaptionUtil {
    private fun u8(data: PayloadBuffer) = data.a[data.b++].toInt() and 0xFF

    private fun sizeOrType(data: PayloadBuffer): Int {
        var value = 0
        while (data.b < data.a.size) {
            val b = u8(data)
            value += b
            if (b != 0xFF) return value
        }
        return -1
    }

    fun consume(timeUs: Long, sei: PayloadBuffer, outputs: Array<g2.i0_2>) {
        while (sei.a.size - sei.b > 1) {
            val type = sizeOrType(sei)
            val size = sizeOrType(sei)
            val next = sei.b + size
            if (size < 0 || next > sei.a.size) {
                sei.b = sei.a.size
            } else {
                if (type == 4 && size >= 8 && u8(sei) == 0xB5 && (u8(sei) shl 8 or u8(sei)) == 49 &&
                    (0 until 4).fold(0) { v, _ -> v shl 8 or u8(sei) } == 0x47413934 && u8(sei) == 3
                ) consumeCaptionData(timeUs, sei, outputs)
                sei.b = next
            }
        }
    }

    fun consumeCaptionData(timeUs: Long, data: PayloadBuffer, outputs: Array<g2.i0_2>) {
        val flags = u8(data)
        if (flags and 0x40 == 0) return
        data.b++
        val size = (flags and 0x1F) * 3
        val start = data.b
        for (output in outputs) {
            data.b = start
            output.a(data, size, 0)
            output.f(timeUs, 1, size, 0, null)
        }
        data.b = start + size
    }
}
