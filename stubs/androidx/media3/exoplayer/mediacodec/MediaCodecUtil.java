/*
 * Stand-in for the media engine's codec lookup: getDecoderInfos lists the device's decoders of a
 * MIME type from the platform's codec list; DecoderQueryException is its failure.
 */
package androidx.media3.exoplayer.mediacodec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call queries the platform codec list anew, whereas Media3's version caches its results per
 * query.
 */
public final class MediaCodecUtil {
    public static final class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }

    public static List<androidx.media3.exoplayer.mediacodec.MediaCodecInfo> getDecoderInfos(String mimeType, boolean secure, boolean tunneling) throws DecoderQueryException {
        List<androidx.media3.exoplayer.mediacodec.MediaCodecInfo> decoders = new ArrayList<>();
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (info.isEncoder()) continue;
                for (String type : info.getSupportedTypes()) {
                    if (!type.equalsIgnoreCase(mimeType)) continue;
                    MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(type);
                    if (secure && !caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback)) continue;
                    if (tunneling && !caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback)) continue;
                    // Only the name, MIME type and hardware flag are set; h always stays false.
                    decoders.add(new androidx.media3.exoplayer.mediacodec.MediaCodecInfo(info.getName(), mimeType, info.isHardwareAccelerated()));
                }
            }
        } catch (RuntimeException e) {
            throw new DecoderQueryException(e);
        }
        return decoders;
    }
}
