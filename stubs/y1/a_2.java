/*
 * Stand-in for the media engine's media source. load() opens the item's URI through the app's data
 * source and reads it through, so the bytes pass the app's data sources and transfer listeners; a
 * failed read is retried as the load error policy says. The stand-in decodes no media; it reports
 * the tracks that the bytes it read name: an HLS multivariant playlist gives one video group of its
 * variants and one group per audio and subtitle rendition, an MPEG audio stream one audio group from
 * its first frame header, from which it also takes its duration; anything else has none.
 */
package y1;

import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import media.player.FormatBuilder;
import media.player.MediaEntry;
import media.player.SegmentInfo;
import media.player.TrackInfo.TrackGroup;

public class a_2 {
    public static final long TIME_UNSET = -9223372036854775807L;

    public final MediaEntry item;
    public final j1.g dataSourceFactory;
    public final l9.e_2 policy;
    /** 1 media, 4 manifest. */
    public final int dataType;
    /** The track groups that the last completed load found. */
    public volatile List<TrackGroup> trackGroups = Collections.emptyList();

    public a_2(MediaEntry item, j1.g dataSourceFactory, l9.e_2 policy, int dataType) {
        this.item = item;
        this.dataSourceFactory = dataSourceFactory;
        this.policy = policy;
        this.dataType = dataType;
    }

    /** What a load reports as it goes. */
    public interface Events {
        void started(LoadEventInfo info, MediaLoadData data, int retryCount);

        void completed(LoadEventInfo info, MediaLoadData data);

        void error(LoadEventInfo info, MediaLoadData data, IOException error);

        /** Waits delayMs before a retry; false when the load was canceled meanwhile. */
        boolean waitForRetry(long delayMs);
    }

    /** Loads the item; returns its duration in ms, or TIME_UNSET. Throws the error that ended the load. */
    public long load(Events events, AtomicBoolean canceled) throws IOException {
        MediaLoadData data = new MediaLoadData(dataType, dataType == 1 ? 0 : -1, null);
        j1.k_2 spec = new j1.k_2(item.b.a, 0, -1);
        for (int errorCount = 1; ; errorCount++) {
            long start = android.os.SystemClock.elapsedRealtime();
            events.started(new LoadEventInfo(errorCount, spec, spec.uri, 0, 0), data, errorCount - 1);
            long bytes = 0;
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            j1.h source = dataSourceFactory.o();
            try {
                source.c(spec);
                byte[] buffer = new byte[65536];
                int read;
                while (!canceled.get() && (read = source.read(buffer, 0, buffer.length)) != -1) {
                    if (head.size() < HEAD_BYTES) head.write(buffer, 0, (int) Math.min(read, HEAD_BYTES - head.size()));
                    bytes += read;
                }
            } catch (IOException e) {
                LoadEventInfo info = new LoadEventInfo(errorCount, spec, spec.uri, android.os.SystemClock.elapsedRealtime() - start, bytes);
                events.error(info, data, e);
                long delay = policy.getRetryDelayMsFor(new a3.e0_2(info, data, e, errorCount));
                if (delay == TIME_UNSET || errorCount > policy.retryCount() || !events.waitForRetry(delay)) throw e;
                continue;
            } finally {
                source.close();
            }
            events.completed(new LoadEventInfo(errorCount, spec, spec.uri, android.os.SystemClock.elapsedRealtime() - start, bytes), data);
            byte[] first = head.toByteArray();
            String text = new String(first, StandardCharsets.UTF_8);
            if (text.startsWith("#EXTM3U")) {
                trackGroups = playlistTracks(text);
                return TIME_UNSET;
            }
            g2.y frame = new g2.y();
            int header = 0;
            for (int i = 0; i < 4 && i < first.length; i++) header = header << 8 | (first[i] & 0xFF);
            if (bytes < 4 || !frame.setForHeaderData(header)) {
                trackGroups = Collections.emptyList();
                return TIME_UNSET;
            }
            FormatBuilder audio = new FormatBuilder();
            audio.sampleMimeType = frame.mimeType;
            audio.channelCount = frame.channels;
            audio.sampleRate = frame.sampleRate;
            trackGroups = Collections.singletonList(new TrackGroup(1, audio.build()));
            int samplesPerFrame = "audio/mpeg-L1".equals(frame.mimeType) ? 384 : 1152;
            return bytes / frame.frameSize * samplesPerFrame * 1000L / frame.sampleRate;
        }
    }

    private static final int HEAD_BYTES = 65536;
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    /** The groups of a multivariant playlist: its variants as one video group, then each audio and subtitle rendition. */
    private static List<TrackGroup> playlistTracks(String playlist) {
        List<SegmentInfo> variants = new ArrayList<>();
        List<Map<String, String>> renditions = new ArrayList<>();
        Map<String, String> audioCodecs = new HashMap<>();
        for (String line : playlist.split("\\R")) {
            if (line.startsWith("#EXT-X-MEDIA:")) {
                renditions.add(attributes(line));
            } else if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Map<String, String> variant = attributes(line);
                FormatBuilder format = new FormatBuilder();
                format.id = String.valueOf(variants.size());
                format.codecs = codecOfType(variant.get("CODECS"), "video/");
                format.sampleMimeType = mimeType(format.codecs);
                format.peakBitrate = Integer.parseInt(variant.getOrDefault("BANDWIDTH", "-1"));
                format.frameRate = Float.parseFloat(variant.getOrDefault("FRAME-RATE", "-1"));
                String[] resolution = variant.getOrDefault("RESOLUTION", "-1x-1").split("x");
                format.width = Integer.parseInt(resolution[0]);
                format.height = Integer.parseInt(resolution[1]);
                variants.add(format.build());
                String audioCodec = codecOfType(variant.get("CODECS"), "audio/");
                if (variant.containsKey("AUDIO") && audioCodec != null) audioCodecs.putIfAbsent(variant.get("AUDIO"), audioCodec);
            }
        }
        List<TrackGroup> groups = new ArrayList<>();
        if (!variants.isEmpty()) groups.add(new TrackGroup(2, variants.toArray(new SegmentInfo[0])));
        for (String type : new String[] {"AUDIO", "SUBTITLES"}) {
            for (Map<String, String> rendition : renditions) {
                if (!type.equals(rendition.get("TYPE"))) continue;
                FormatBuilder format = new FormatBuilder();
                format.id = rendition.get("GROUP-ID") + ":" + rendition.get("NAME");
                format.label = rendition.get("NAME");
                format.language = rendition.get("LANGUAGE");
                format.selectionFlags = "YES".equals(rendition.get("DEFAULT")) ? 1 : 0;
                format.codecs = type.equals("AUDIO") ? audioCodecs.get(rendition.get("GROUP-ID")) : null;
                format.sampleMimeType = type.equals("AUDIO") ? mimeType(format.codecs) : "text/vtt";
                groups.add(new TrackGroup(type.equals("AUDIO") ? 1 : 3, format.build()));
            }
        }
        return groups;
    }

    private static Map<String, String> attributes(String line) {
        Map<String, String> attributes = new HashMap<>();
        Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (matcher.find()) attributes.put(matcher.group(1), matcher.group(2).replace("\"", ""));
        return attributes;
    }

    /** The first codec in a CODECS list whose MIME type has the prefix. */
    private static String codecOfType(String codecs, String prefix) {
        if (codecs == null) return null;
        for (String codec : codecs.split(",")) {
            String mimeType = mimeType(codec.trim());
            if (mimeType != null && mimeType.startsWith(prefix)) return codec.trim();
        }
        return null;
    }

    private static String mimeType(String codec) {
        if (codec == null) return null;
        switch (codec.split("\\.")[0]) {
            case "avc1": case "avc3": return "video/avc";
            case "hvc1": case "hev1": return "video/hevc";
            case "dvh1": case "dvhe": return "video/dolby-vision";
            case "av01": return "video/av01";
            case "vp09": return "video/x-vnd.on2.vp9";
            case "mp4a": return "audio/mp4a-latm";
            case "ac-3": return "audio/ac3";
            case "ec-3": return "audio/eac3";
            case "opus": return "audio/opus";
            case "fLaC": return "audio/flac";
            default: return null;
        }
    }
}
