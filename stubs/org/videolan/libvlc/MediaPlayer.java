/*
 * Stand-in for libVLC's MediaPlayer under the shortened member names the app calls. libVLC is a
 * renderer whose native engine can't load here, so nothing is decoded or shown: the player keeps
 * what the app sets and reads back (media, play and pause state, time moving with the clock at
 * the rate while playing, length growing with the time played, volume, rate, tracks added as
 * slaves and their selection, delays, aspect ratio, scale, renderer, recording) and sends the
 * events the app listens to.
 */
package org.videolan.libvlc;

import android.net.Uri;
import android.os.SystemClock;
import java.util.ArrayList;
import java.util.List;
import org.videolan.libvlc.interfaces.IMedia;

public class MediaPlayer {
    public static class Event {
        public static final int Opening = 0x102;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int TimeChanged = 0x10b;
        public static final int RecordChanged = 0x11a;

        public final int type;
        public final long time;

        Event(int type, long time) {
            this.type = type;
            this.time = time;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private static final String[] TRACK_TYPES = {"audio", "video", "spu"};

    /** The video output. */
    public final AWindow j = new AWindow();
    public final LibVLC libVlc;
    private IMedia media;
    private EventListener listener;
    private boolean playing;
    private long timeBase;
    private long clockBase;
    private long length;
    private float rate = 1f;
    private int volume = 100;
    private long spuDelay;
    private long audioDelay;
    private final List<IMedia.Track> tracks = new ArrayList<>();
    private final IMedia.Track[] selected = new IMedia.Track[3];
    private String aspectRatio;
    private float scale;
    public boolean videoTrackEnabled;
    public RendererItem renderer;
    public String recordDirectory;
    public boolean released;

    public MediaPlayer(LibVLC libVlc) {
        this.libVlc = libVlc;
    }

    private void send(int type) {
        if (listener != null) listener.onEvent(new Event(type, getTime()));
    }

    /** Sets the event listener. */
    public void u(EventListener listener) {
        this.listener = listener;
    }

    /** Enables the video track. */
    public void y(boolean enabled) {
        videoTrackEnabled = enabled;
    }

    public void setMedia(IMedia media) {
        this.media = media;
        playing = false;
        timeBase = 0;
        length = 0;
        tracks.clear();
        java.util.Arrays.fill(selected, null);
        send(Event.Opening);
    }

    /** The current media. */
    public IMedia j() {
        return media;
    }

    /** Plays the media from the current time; nothing without media. */
    public void o() {
        if (media == null || playing) return;
        clockBase = SystemClock.uptimeMillis();
        playing = true;
        send(Event.Playing);
    }

    public void pause() {
        if (!playing) return;
        timeBase = getTime();
        playing = false;
        send(Event.Paused);
    }

    /** Stops: back to the start. */
    public void w() {
        boolean wasActive = playing || timeBase > 0;
        playing = false;
        timeBase = 0;
        if (wasActive) send(Event.Stopped);
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isSeekable() {
        return media != null;
    }

    public long getTime() {
        if (!playing) return timeBase;
        long time = timeBase + (long) ((SystemClock.uptimeMillis() - clockBase) * rate);
        length = Math.max(length, time);
        return time;
    }

    public long getLength() {
        return Math.max(length, getTime());
    }

    public void nativeSetTime(long time, boolean fast) {
        if (media == null) return;
        timeBase = Math.max(0, time);
        clockBase = SystemClock.uptimeMillis();
        send(Event.TimeChanged);
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        timeBase = getTime();
        clockBase = SystemClock.uptimeMillis();
        this.rate = rate;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /** The subtitle delay. */
    public long m() {
        return spuDelay;
    }

    /** Sets the subtitle delay. */
    public void x(long delay) {
        spuDelay = delay;
    }

    /** The audio delay. */
    public long i() {
        return audioDelay;
    }

    /** Sets the audio delay. */
    public void t(long delay) {
        audioDelay = delay;
    }

    /** The tracks of a type (0 audio, 1 video, 2 spu), null when there are none. */
    public IMedia.Track[] n(int type) {
        List<IMedia.Track> result = new ArrayList<>();
        for (IMedia.Track track : tracks) if (track.type == type) result.add(track);
        return result.isEmpty() ? null : result.toArray(new IMedia.Track[0]);
    }

    /** The selected track of a type, or null. */
    public IMedia.Track l(int type) {
        return selected[type];
    }

    /** Selects the track with that id. */
    public void r(String id) {
        for (IMedia.Track track : tracks) {
            if (track.id.equals(id)) {
                selected[track.type] = track;
                return;
            }
        }
        throw new IllegalArgumentException("No track " + id);
    }

    /** Unselects the tracks of a type. */
    public void A(int type) {
        selected[type] = null;
    }

    /** Adds a slave (0 subtitle, 1 audio) as a new track, named after the file; false without media. */
    public boolean g(int slaveType, Uri uri, boolean select) {
        if (media == null) return false;
        int type = slaveType == 0 ? 2 : 0;
        IMedia.Track[] existing = n(type);
        IMedia.Track track = new IMedia.Track(type, TRACK_TYPES[type] + "/" + (existing == null ? 0 : existing.length),
                uri.getLastPathSegment());
        tracks.add(track);
        if (select) selected[type] = track;
        return true;
    }

    /** The aspect ratio. */
    public String h() {
        return aspectRatio;
    }

    /** Sets the aspect ratio. */
    public void s(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** The scale. */
    public float k() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public boolean setRenderer(RendererItem item) {
        renderer = item;
        return true;
    }

    /** Records to the directory, or stops recording with null; false without media. */
    public boolean p(String directory) {
        if (media == null) return false;
        recordDirectory = directory;
        send(Event.RecordChanged);
        return true;
    }

    public void release() {
        w();
        listener = null;
        released = true;
    }
}
