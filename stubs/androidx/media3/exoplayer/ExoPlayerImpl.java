/*
 * Stand-in for the media engine's player (Media3's ExoPlayer). It renders nothing: it keeps the
 * state the app reads and writes (sources, prepare, play and pause, seek, stop, volume, parameters,
 * tracks), moves the position with the clock while playing, and loads each prepared source on a
 * loader thread through the app's data sources. Listener and analytics callbacks run on the thread
 * that built the player. States: 1 IDLE, 2 BUFFERING, 3 READY, 4 ENDED.
 */
package androidx.media3.exoplayer;

import android.os.Handler;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.video.VideoFrameMetadataListener;
import media.player.MediaEntry;
import media.player.PlaybackError;
import media.player.PlaybackSettings;
import media.player.PlaybackTimeline;
import media.player.PlayerListener;
import media.player.PositionInfo;
import media.player.SegmentInfo;
import media.player.TrackInfo;

public class ExoPlayerImpl implements Player {
    public static final long TIME_UNSET = -9223372036854775807L;

    /** The analytics collector and its listeners. */
    public final Analytics analyticsCollector = new Analytics();
    /** The target of frame-metadata messages; type 7 sets the listener videoFrameMetadataListener. */
    public final Object frameMetadataListener = new Object();
    public VideoFrameMetadataListener videoFrameMetadataListener;
    public androidx.media3.common.VideoSize videoSize = androidx.media3.common.VideoSize.UNKNOWN;
    public SegmentInfo videoFormat;
    public SegmentInfo audioFormat;
    public Counters videoDecoderCounters;
    public Counters audioDecoderCounters;

    public final m1.m_2 builder;
    public final DefaultRenderersFactory renderersFactory;
    public final y1.c0_2 mediaSourceFactory;
    public final Object trackSelector;
    public final DefaultLoadControl loadControl;
    public final List<m1.a_2> renderers = new ArrayList<>();
    public final Object audioSink;
    private final Handler handler;
    private final CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Object> rendererMessages = new ArrayList<>();
    private List<y1.a_2> sources = Collections.emptyList();
    private PlaybackTimeline timeline = PlaybackTimeline.EMPTY;
    private TrackInfo tracks = TrackInfo.EMPTY;
    private List<TrackInfo.TrackGroup> availableTracks = Collections.emptyList();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean loading;
    private boolean released;
    private float volume = 1f;
    private PlaybackSettings parameters = PlaybackSettings.DEFAULT;
    private long positionMs;
    private long anchorRealtimeMs;
    private long durationMs = TIME_UNSET;
    private long bufferedMs;
    private AtomicBoolean loadCanceled = new AtomicBoolean();
    private final Runnable endCheck = this::updateEnded;

    public ExoPlayerImpl(m1.m_2 builder) {
        this.builder = builder;
        handler = new Handler(builder.looper);
        renderersFactory = builder.renderersFactorySupplier == null ? new DefaultRenderersFactory(builder.context) : (DefaultRenderersFactory) builder.renderersFactorySupplier.value;
        mediaSourceFactory = builder.mediaSourceFactorySupplier == null ? null : (y1.c0_2) builder.mediaSourceFactorySupplier.value;
        trackSelector = builder.trackSelectorSupplier == null ? new DefaultTrackSelector(builder.context) : builder.trackSelectorSupplier.value;
        loadControl = builder.loadControlSupplier == null ? null : (DefaultLoadControl) builder.loadControlSupplier.value;
        if (trackSelector instanceof DefaultTrackSelector) ((DefaultTrackSelector) trackSelector).invalidated = this::selectTracks;
        m1.x_2 eventListener = new m1.x_2();
        audioSink = renderersFactory.buildAudioSink(builder.context);
        renderersFactory.buildAudioRenderers(builder.context, renderersFactory.extensionRendererMode, renderersFactory.mediaCodecSelector, renderersFactory.enableDecoderFallback,
                (o1.a0_2) audioSink, handler, eventListener, (ArrayList<m1.a_2>) renderers);
        renderersFactory.buildVideoRenderers(builder.context, renderersFactory.extensionRendererMode, renderersFactory.mediaCodecSelector, renderersFactory.enableDecoderFallback, handler,
                eventListener, (ArrayList<m1.a_2>) renderers);
    }

    /** Checks that the caller is on the player's thread. */
    public void verifyApplicationThread() {
        if (android.os.Looper.myLooper() != builder.looper) throw new IllegalStateException("Player is accessed on the wrong thread");
    }

    // Listeners.

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        analyticsCollector.listeners.items.remove(listener);
    }

    /** Creates a message to target. */
    public Message createMessage(Object target) {
        return new Message(target);
    }

    /** Clears the frame-metadata listener if it is the given one. */
    public void clearVideoFrameMetadataListener(VideoFrameMetadataListener listener) {
        if (videoFrameMetadataListener == listener) videoFrameMetadataListener = null;
    }

    /** Detaches the video output. */
    public void clearVideoSurface() {
        rendererMessages.clear();
    }

    /** Sends a message to the renderers of a track type. */
    public void sendRendererMessage(int trackType, Object payload, int messageType) {
        // No renderer receives the payload, unlike Media3. The track type and message type are
        // ignored, and the payload only joins a list that clearVideoSurface empties.
        rendererMessages.add(payload);
    }

    // Playlist.

    public List<y1.a_2> createMediaSources(List<MediaEntry> items) {
        List<y1.a_2> created = new ArrayList<>(items.size());
        for (MediaEntry item : items) created.add(mediaSourceFactory.c(item));
        return created;
    }

    public void setMediaSourcesInternal(List<y1.a_2> mediaSources, int startIndex, long startPositionMs, boolean resetPosition) {
        cancelLoad();
        sources = new ArrayList<>(mediaSources);
        List<Object> uids = new ArrayList<>();
        for (y1.a_2 source : sources) uids.add(source.item);
        timeline = new PlaybackTimeline(uids);
        tracks = TrackInfo.EMPTY;
        availableTracks = Collections.emptyList();
        durationMs = TIME_UNSET;
        bufferedMs = 0;
        setPosition(startPositionMs == TIME_UNSET ? 0 : startPositionMs);
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
            prepare();
        }
        MediaEntry item = getCurrentMediaItem();
        for (PlayerListener l : listeners) l.q(item, 3);
    }

    @Override public void setMediaItem(MediaEntry item) {
        setMediaSourcesInternal(createMediaSources(Collections.singletonList(item)), 0, 0, true);
    }

    /** Clears the playlist. */
    public void clearMediaItems() {
        setMediaSourcesInternal(Collections.emptyList(), 0, 0, true);
    }

    public MediaEntry getCurrentMediaItem() {
        return sources.isEmpty() ? null : sources.get(0).item;
    }

    public PlaybackTimeline getCurrentTimeline() {
        return timeline;
    }

    public int getCurrentMediaItemIndex() {
        return 0;
    }

    public int getCurrentPeriodIndex() {
        return timeline.p() ? -1 : 0;
    }

    @Override public TrackInfo getCurrentTracks() {
        return tracks;
    }

    private void selectTracks() {
        tracks = trackSelector instanceof DefaultTrackSelector ? ((DefaultTrackSelector) trackSelector).a(availableTracks) : TrackInfo.EMPTY;
        for (PlayerListener l : listeners) l.G(tracks);
    }

    // Preparation and loading.

    @Override public void prepare() {
        if (state != STATE_IDLE || sources.isEmpty()) return;
        setState(STATE_BUFFERING);
        setLoading(true);
        AtomicBoolean canceled = loadCanceled = new AtomicBoolean();
        // Only the first source is loaded, and getCurrentMediaItemIndex always answers 0, whereas
        // Media3 plays the playlist item by item.
        y1.a_2 source = sources.get(0);
        Thread loader = new Thread(() -> load(source, canceled), "player-loader");
        loader.setDaemon(true);
        loader.start();
    }

    private void load(y1.a_2 source, AtomicBoolean canceled) {
        y1.a_2.Events events = new y1.a_2.Events() {
            @Override
            public void started(LoadEventInfo info, MediaLoadData data, int retryCount) {
                post(canceled, () -> { for (AnalyticsListener l : analyticsCollector.listeners.items) l.onLoadStarted(eventTime(), info, data, retryCount); });
            }

            @Override
            public void completed(LoadEventInfo info, MediaLoadData data) {
                post(canceled, () -> { for (AnalyticsListener l : analyticsCollector.listeners.items) l.onLoadCompleted(eventTime(), info, data); });
            }

            @Override
            public void error(LoadEventInfo info, MediaLoadData data, IOException error) {
                post(canceled, () -> { for (AnalyticsListener l : analyticsCollector.listeners.items) l.onLoadError(eventTime(), info, data, error, false); });
            }

            @Override
            public boolean waitForRetry(long delayMs) {
                SystemClock.sleep(delayMs);
                return !canceled.get();
            }
        };
        try {
            long duration = source.load(events, canceled);
            List<TrackInfo.TrackGroup> groups = source.trackGroups;
            post(canceled, () -> loaded(duration, groups));
        } catch (IOException e) {
            post(canceled, () -> failed(e));
        } catch (RuntimeException e) {
            post(canceled, () -> fail(new PlaybackError(2, e, 1000)));
        }
    }

    private void post(AtomicBoolean canceled, Runnable task) {
        handler.post(() -> {
            if (!canceled.get() && !released) task.run();
        });
    }

    /** Offers the loaded media's track groups to the track selector. */
    private void loaded(long duration, List<TrackInfo.TrackGroup> groups) {
        availableTracks = groups;
        durationMs = duration;
        // The whole media counts as buffered once loaded, whereas Media3 buffers ahead gradually
        // as it plays.
        bufferedMs = duration;
        setLoading(false);
        selectTracks();
        setState(STATE_READY);
    }

    private void failed(IOException e) {
        // Any other IOException gets 2001, whereas Media3 reports one it does not recognize with
        // 2000.
        int code = e instanceof androidx.media3.datasource.DataSourceException ? ((androidx.media3.datasource.DataSourceException) e).reason : e instanceof java.io.FileNotFoundException ? 2005 : 2001;
        fail(new PlaybackError(0, e, code));
    }

    private void fail(PlaybackError error) {
        cancelLoad();
        setState(STATE_IDLE);
        for (PlayerListener l : listeners) l.e(error);
    }

    private void cancelLoad() {
        loadCanceled.set(true);
        setLoading(false);
    }

    // Playback control.

    @Override public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        boolean wasPlaying = isPlaying();
        setPosition(getCurrentPosition());
        this.playWhenReady = playWhenReady;
        for (PlayerListener l : listeners) l.t(1, playWhenReady);
        playingChanged(wasPlaying);
    }

    /** Plays. */
    public void play() {
        setPlayWhenReady(true);
    }

    /** Pauses. */
    public void pause() {
        setPlayWhenReady(false);
    }

    /** Seeks within the current item (command 5). */
    public void seekToCurrentItem(int seekCommand, long positionMs) {
        seekTo(0, positionMs, false);
    }

    /**
     * Unlike Media3, this ignores the item index and repeat flag, and no BUFFERING state follows
     * the seek: the state stays as it is, and ENDED goes straight back to READY.
     */
    public void seekTo(int mediaItemIndex, long positionMs, boolean isRepeatingCurrentItem) {
        PositionInfo from = positionInfo();
        setPosition(positionMs == TIME_UNSET ? 0 : positionMs);
        if (state == STATE_ENDED) setState(STATE_READY);
        PositionInfo to = positionInfo();
        for (PlayerListener l : listeners) l.x(1, from, to);
        scheduleEndCheck();
    }

    @Override public void stop() {
        cancelLoad();
        boolean wasPlaying = isPlaying();
        setPosition(getCurrentPosition());
        setState(STATE_IDLE);
        playingChanged(wasPlaying);
    }

    @Override public void release() {
        stop();
        released = true;
        handler.removeCallbacks(endCheck);
        listeners.clear();
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public float volume() {
        return volume;
    }

    public PlaybackSettings getPlaybackParameters() {
        return parameters;
    }

    public void setPlaybackParameters(PlaybackSettings parameters) {
        setPosition(getCurrentPosition());
        this.parameters = parameters;
        for (PlayerListener l : listeners) l.y(parameters);
        scheduleEndCheck();
    }

    // State.

    @Override public int getPlaybackState() {
        return state;
    }

    @Override public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override public boolean isPlaying() {
        return state == STATE_READY && playWhenReady;
    }

    @Override public boolean isLoading() {
        return loading;
    }

    @Override public int getPlaybackSuppressionReason() {
        return 0;
    }

    @Override public long getCurrentPosition() {
        long position = positionMs;
        // Media3 takes the position from the renderers' media clock. Here it is the wall-clock
        // time since the anchor, times the speed, capped at the duration.
        if (isPlaying()) position += (long) ((SystemClock.elapsedRealtime() - anchorRealtimeMs) * parameters.a);
        return durationMs == TIME_UNSET ? position : Math.min(position, durationMs);
    }

    @Override public long getContentPosition() {
        return getCurrentPosition();
    }

    @Override public long getBufferedPosition() {
        return Math.max(getCurrentPosition(), bufferedMs);
    }

    @Override public long getDuration() {
        return durationMs;
    }

    @Override public long getCurrentLiveOffset() { return TIME_UNSET; }

    /** The current media's metadata; the stand-in reads none from the media. */
    public final media.player.MediaDetails mediaMetadata = new media.player.MediaDetails();

    public Counters getVideoDecoderCounters() {
        return videoDecoderCounters;
    }

    private n1.a_2 eventTime() {
        Object period = timeline.p() ? null : timeline.f(0, new e1.y0_2(), true).uid;
        return new n1.a_2(SystemClock.elapsedRealtime(), period, period);
    }

    private PositionInfo positionInfo() {
        Object uid = timeline.p() ? null : timeline.f(0, new e1.y0_2(), true).uid;
        long position = getCurrentPosition();
        return new PositionInfo(uid, 0, getCurrentMediaItem(), uid, 0, position, position, -1, -1);
    }

    private void setPosition(long positionMs) {
        this.positionMs = positionMs;
        anchorRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        if (this.state == state) return;
        boolean wasPlaying = isPlaying();
        setPosition(getCurrentPosition());
        this.state = state;
        for (PlayerListener l : listeners) l.w(state);
        playingChanged(wasPlaying);
    }

    private void setLoading(boolean loading) {
        if (this.loading == loading) return;
        this.loading = loading;
        for (PlayerListener l : listeners) l.n(loading);
    }

    private void playingChanged(boolean wasPlaying) {
        boolean playing = isPlaying();
        if (playing != wasPlaying) for (PlayerListener l : listeners) l.H(playing);
        scheduleEndCheck();
    }

    private void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        if (isPlaying() && durationMs != TIME_UNSET) {
            handler.postDelayed(endCheck, Math.max(0, (long) ((durationMs - getCurrentPosition()) / parameters.a)));
        }
    }

    private void updateEnded() {
        if (isPlaying() && durationMs != TIME_UNSET && getCurrentPosition() >= durationMs) setState(STATE_ENDED);
        else scheduleEndCheck();
    }

    /** A message for a target: setType sets its type, setPayload its payload, send sends it. */
    public final class Message {
        private final Object target;
        private int type;
        private Object payload;

        Message(Object target) {
            this.target = target;
        }

        public Message setType(int type) {
            this.type = type;
            return this;
        }

        public Message setPayload(Object payload) {
            this.payload = payload;
            return this;
        }

        public Message send() {
            // Only type 7 sent to frameMetadataListener has an effect, applied at once on the
            // calling thread. Media3 hands every message to its target, on the playback thread by
            // default.
            if (target == frameMetadataListener && type == 7) videoFrameMetadataListener = (VideoFrameMetadataListener) payload;
            return this;
        }
    }

    /** The analytics collector: its listeners. */
    public static final class Analytics {
        public final ListenerList listeners = new ListenerList();
    }

    /** A listener list: add adds one. */
    public static final class ListenerList {
        final CopyOnWriteArrayList<AnalyticsListener> items = new CopyOnWriteArrayList<>();

        public void add(AnalyticsListener listener) {
            items.add(listener);
        }
    }

    /** Decoder counters: inits, queued input buffers, rendered, skipped and dropped output buffers. */
    public static final class Counters {
        public int decoderInitCount;
        public int queuedInputBufferCount;
        public int renderedOutputBufferCount;
        public int skippedOutputBufferCount;
        public int droppedBufferCount;

        /** Brings the counts up to date; the stand-in's are always current. */
        public void ensureUpdated() {
        }

    }
}
