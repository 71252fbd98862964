/*
 * Decoder selector that only offers decoders for audio/raw: such queries go to the delegate, and
 * every other format gets an empty list.
 */
package app.player

import media.audio.AudioDeviceManager
import media.audio.BaseDecoderSelector
import media.audio.DecoderInfoList
import media.audio.DecoderQuery
import media.player.SegmentInfo

class RawAudioDecoderSelector(private val delegate: AudioDeviceManager) :
    BaseDecoderSelector(delegate) {
    public override fun selectDecoders(query: DecoderQuery): DecoderInfoList {
        // The cast requires query.format to be a SegmentInfo; any other type throws.
        if ((query.format as SegmentInfo).sampleMimeType == "audio/raw") {
            return delegate.selectDecoders(query)
        }
        return DecoderInfoList.EMPTY
    }
}
