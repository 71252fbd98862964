/*
 * Stand-in for the media engine's AudioTrack output provider: it makes AudioTrack outputs sized by
 * its buffer config, plays PCM and, on a device without passthrough, no encoded audio.
 */
package media.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.util.Collections;

/**
 * Only audio/raw gets an entry, so encoded audio is refused even on a device with passthrough,
 * which the engine's provider would use.
 */
public final class AudioDeviceManager implements o1.i0_2 {
    public final Context context;
    public final d0.j_2 bufferConfig;

    public AudioDeviceManager(Context context, d0.j_2 bufferConfig) {
        this.context = context;
        this.bufferConfig = bufferConfig;
    }

    @Override
    public o1.i_2 l(o1.p_2 config) {
        int frameBytes = config.c * 2;
        int bufferSize = config.d > 0 ? config.d : (int) ((long) bufferConfig.b * config.b / 1_000_000 * frameBytes);
        AudioTrack track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                .setAudioFormat(new AudioFormat.Builder().setEncoding(config.e > 0 ? config.e : AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(config.b).setChannelMask(config.f).build())
                .setBufferSizeInBytes(bufferSize)
                .build();
        return new o1.g0_2(track);
    }

    @Override
    public DecoderInfoList selectDecoders(DecoderQuery query) {
        return "audio/raw".equals(query.format.o) ? new DecoderInfoList(Collections.singletonList("pcm")) : DecoderInfoList.EMPTY;
    }
}
