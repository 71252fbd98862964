/*
 * Provides one Runnable that switches on an integer kind to run one of many small posted tasks,
 * each casting the stored target to the type that kind expects. Most kinds make one or two calls
 * on that target, while kinds 12 and 13 are playback health tickers that repost themselves. The
 * live ticker (kind 12) runs every 350 ms on the session's main handler and works through ordered
 * stages: pending-request expiry, state publishing and a periodic quality log. Then it runs either
 * the rebuffer watchdog or the buffer-depletion, buffering-wedge, frame-stall, visual-probe and
 * clock-stall checks. These stages share the session's timestamps, counters and history, and each
 * stage that acts clears the marks the others rely on; recovery escalates from soft recovery to
 * surface recreation to reconnect, and to a terminal error once reconnect attempts run out. The
 * VOD ticker (kind 13) publishes state and can rebuild the player once with a software HEVC
 * decoder on a zero-progress HDR stall.
 */
package app.playback

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.internal.q_2
import com.google.android.gms.common.api.internal.z_2
import com.google.android.gms.tasks.TaskCompletionSource
import io.grpc.internal.ClientStreamListener
import io.grpc.internal.InternalSubchannel
import h9.y
import java.io.IOException
import java.util.Collections
import app.player.FeatureFlags
import app.player.LiveSession
import app.player.SurfaceRole
import app.player.SurfaceSampleListener
import app.player.StatsSnapshot
import app.player.VideoPlayerController as VodSession
import u3.n0
import io.grpc.Status
import yd.c2_2
import yd.e3_2
import yd.f2_2
import yd.g3_2
import yd.g4_2
import yd.m2_2
import yd.n2_2

/**
 * Holds the target as Any and the kind that picks the case in run(). The target must be of the
 * type that case casts to, or the cast throws ClassCastException when the runnable fires. Kinds 12
 * and 13 repost this same instance, so one object is the whole ticker loop.
 */
class PlaybackWatchdog(val target: Any, val kind: Int) : Runnable {

    /**
     * Binds a z_2 to kind 5, whose case passes a newly built ConnectionResult to that target's i.f.
     */
    constructor(connection: z_2) : this(connection, 5)

    /**
     * Always gives kind 0; flag is accepted but not stored.
     */
    constructor(owner: uh.e_2, flag: Int) : this(owner as Any, 0)

    override fun run() {
        when (kind) {
            0 -> {
                (target as uh.e_2).a
            }

            1 -> {
                // Takes the value in mPendingData and puts LiveData.NOT_SET in its place while holding
                // the lock on holder.mDataLock, then calls setValue with the taken value outside the
                // lock. Any later reader under the same lock sees LiveData.NOT_SET instead of the value
                // already handed off.
                val holder = target as LiveData
                val pending = synchronized(holder.mDataLock) {
                    val value = holder.mPendingData
                    holder.mPendingData = LiveData.NOT_SET
                    value
                }
                holder.setValue(pending)
            }

            2 -> (target as c2.l_2).g()
            3 -> (target as q_2).b()
            4 -> {
                // The f5.i_2 target's b is cast to q_2, and that object's own b is the client cast
                // below; the client's class name is read to build the disconnect message.
                val apiManager = (target as f5.i_2).b as q_2
                val clientName = apiManager.b.javaClass.name
                val client = apiManager.b
                (client as com.google.android.gms.common.internal.a_2).disconnect("$clientName disconnecting because it was signed out.")
            }
            5 -> {
                val result = ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null, null)
                (target as z_2).i.f(result)
            }
            6 -> {
                val helper = target as g0.d_2
                val view = helper.target
                val scroller = helper.scroller
                // Acts only while animating is set. Each pass either clears it, which ends the loop, or
                // reposts itself with postOnAnimation, so scrolling repeats once per animation
                // frame until stopped.
                if (helper.animating) {
                    if (helper.needsReset) {
                        // needsReset marks a fresh run: startTime and deltaTime both get the current animation
                        // time, stopTime becomes -1 and stopValue becomes 0.5, all before any delta is computed.
                        helper.needsReset = false
                        val startTime = AnimationUtils.currentAnimationTimeMillis()
                        scroller.startTime = startTime
                        scroller.stopTime = -1L
                        scroller.deltaTime = startTime
                        scroller.stopValue = 0.5f
                    }
                    // Stops when stopTime holds a positive time and more than effectiveRampDown ms have passed
                    // since it, or when helper.shouldAnimate() returns false. A stopTime of -1 from a fresh
                    // start never ends the run by itself.
                    if (scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.effectiveRampDown || !helper.shouldAnimate()) {
                        helper.animating = false
                    } else {
                        // When needsCancel is set, one synthetic event with action 3 (ACTION_CANCEL) at 0,0
                        // is sent to the view and then recycled, so the view drops any touch
                        // gesture in progress before scrolling starts.
                        if (helper.needsCancel) {
                            helper.needsCancel = false
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val cancelEvent =
                                MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0)
                            view.onTouchEvent(cancelEvent)
                            cancelEvent.recycle()
                        }
                        // A deltaTime of 0 means the start step above never ran, so no interval can be
                        // measured; the code throws instead of scrolling by the time since zero.
                        if (scroller.deltaTime == 0L) {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }
                        val currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis()
                        val value = scroller.getValueAt(currentAnimationTimeMillis)
                        val elapsed = currentAnimationTimeMillis - scroller.deltaTime
                        // deltaTime is updated before scrolling, so the next frame measures only its own
                        // interval.
                        scroller.deltaTime = currentAnimationTimeMillis
                        // 4v(1 - v) weights the elapsed time. It peaks at 1 when v is 0.5 and
                        // falls to 0 at v = 0 or 1. For example, 16 ms elapsed with v = 0.5 and a
                        // targetVelocity of 2 scrolls the list by 32.
                        val delta = (elapsed * (value * 4.0f + -4.0f * value * value) * scroller.targetVelocity).toInt()
                        helper.listView.scrollListBy(delta)
                        view.postOnAnimation(this)
                    }
                }
            }
            7 -> {
                val tcs = target as TaskCompletionSource<*>
                // trySetException succeeds only if the task is not yet complete, so the warning is
                // logged only when this timeout beats a real response; a task that is already
                // complete stays as it is.
                if (tcs.trySetException(IOException("TIMEOUT"))) {
                    Log.w("Rpc", "No response")
                }
            }
            8 -> {
                val stream = target as h9.b_2
                if (stream.c()) {
                    stream.a(y.Initial, Status.OK)
                }
            }
            9 -> {
                val listView = target as l.r0_2
                listView.mResolveHoverRunnable = null
                listView.drawableStateChanged()
            }
            10 -> {
                val autoComplete = target as SearchView.SearchAutoComplete
                // f works as a one-shot request: the soft keyboard is shown only while f is set,
                // and f is then cleared so later runs of this task do nothing.
                if (autoComplete.f) {
                    (autoComplete.context
                        .getSystemService("input_method") as InputMethodManager).showSoftInput(
                        autoComplete,
                        0
                    )
                    autoComplete.f = false
                }
            }
            11 -> {
                val menuView = (target as Toolbar).a
                // Either the menu view a or its presenter H may be null; if either is null, this
                // task does nothing.
                if (menuView != null) {
                    val presenter = menuView.H
                    presenter?.k()
                }
            }

            12 -> checkPlayback()
            13 -> {
                val session = target as VodSession
                // State 1 is IDLE. While no URL is loaded, the ticker only reposts itself after
                // 350 ms and skips publishing and the HDR check.
                if (session.url == null && session.player.playbackState == Player.STATE_IDLE) {
                    session.mainHandler.postDelayed(this, 350L)
                } else {
                    // Every tick outside that idle case publishes state and asks the session to
                    // resume from an unexpected pause before the HDR check.
                    session.publishState()
                    session.autoResumeUnexpectedPause("ticker")
                    // Zero-progress HDR stall: retry the same URL with the software HEVC decoder.
                    if (FeatureFlags.isHdrFallbackEnabled() && !session.preferSoftwareHevc && !session.softwareHevcFallbackAttempted) {
                        // The fallback needs a recorded video-output time, so nothing happens
                        // before the first video output.
                        val videoOutputAt = session.videoOutputRealtimeMs
                        if (videoOutputAt != null) {
                            // Requires at least 4 s since video output, with the player set to
                            // play, playing, in state 3 (READY) and still loading. For example,
                            // output seen at 100,000 ms elapsed realtime qualifies from 104,000 ms
                            // on.
                            if (SystemClock.elapsedRealtime() - videoOutputAt >= 4_000L && session.player.playWhenReady &&
                                session.player.isPlaying && session.player.playbackState == Player.STATE_READY && session.player.isLoading
                            ) {
                                val position = maxOf(session.player.contentPosition, session.player.currentPosition)
                                // Position is the larger of content and current position, floored
                                // at 0. Only a position still at 0 with at least 15 s buffered
                                // counts as zero progress, so a slow start with a short buffer
                                // does not cause a rebuild.
                                if (position.coerceAtLeast(0L) <= 0L && session.player.bufferedPosition >= 15_000L) {
                                    val video = VodSession.selectedVideoFormat(session.player.currentTracks)
                                    if (video != null && FeatureFlags.isHdrFallbackEnabled()) {
                                        // HDR is recognised from the colour info through e1.i_2.g,
                                        // from the Dolby Vision MIME type, or from a dvhe or dvh1
                                        // codec string. A null codecs string becomes empty and
                                        // matches nothing.
                                        val isHdrFormat = e1.i_2.g(video.colorInfo) ||
                                            video.sampleMimeType == "video/dolby-vision" ||
                                            run {
                                                val codecs = video.codecs?.lowercase() ?: ""
                                                codecs.contains("dvhe") || codecs.contains("dvh1")
                                            }
                                        val currentUrl = session.url
                                        if (isHdrFormat && currentUrl != null) {
                                            val playWhenReady = session.player.playWhenReady
                                            // softwareHevcFallbackAttempted is set first, so the
                                            // guard above rejects every later tick and the
                                            // fallback runs at most once per session. The output
                                            // and render times are cleared so the 4 s window
                                            // starts over for the rebuilt player.
                                            session.softwareHevcFallbackAttempted = true
                                            session.preferSoftwareHevc = true
                                            session.videoOutputRealtimeMs = null
                                            session.renderedFrameRealtimeMs = null
                                            session.logWarning(
                                                "zero-progress HDR stall detected buffered=${session.player.bufferedPosition}" +
                                                    " retrying with software HEVC decoder"
                                            )
                                            // The warning goes to the session log and also, as a
                                            // log-entry map keyed by the session tag, to the event
                                            // sink.
                                            val logEntry = VodSession.logEntry(
                                                "WARN",
                                                "zero-progress HDR stall detected, retrying with software HEVC decoder"
                                            )
                                            session.eventSink(session.sessionTag, mapOf("log" to logEntry))
                                            // The player is rebuilt with the same headers and
                                            // buffer target, the position tracker is reset to 0
                                            // and the last error is cleared. session.player is
                                            // read again after rebuildPlayer, so the media item
                                            // goes to the player the session holds after the
                                            // rebuild.
                                            session.rebuildPlayer(session.headers, session.bufferTargetSeconds)
                                            session.resetPositionTracker(0L, false)
                                            session.lastError = null
                                            val player = session.player
                                            val clipping = b9.u_2()
                                            e1.i1_2()
                                            val subtitles = Collections.EMPTY_LIST
                                            val extras = l6.z0_2.e
                                            val liveBuilder = e1.b0_2()
                                            val requestMetadata = e1.e0_2.a
                                            val uri = Uri.parse(currentUrl)
                                            val localConfiguration = if (uri != null) {
                                                e1.d0_2(uri, null, null, subtitles, extras, TIME_UNSET)
                                            } else {
                                                null
                                            }
                                            // The media item is built from newly created parts
                                            // plus a local configuration for the current URL, with
                                            // an empty subtitle list and TIME_UNSET.
                                            player.setMediaItem(
                                                e1.g0_2(
                                                    "",
                                                    e1.a0_2(clipping),
                                                    localConfiguration,
                                                    e1.c0_2(liveBuilder),
                                                    MediaMetadata.EMPTY,
                                                    requestMetadata
                                                )
                                            )
                                            session.player.prepare()
                                            // playWhenReady was captured before the rebuild and is
                                            // restored after prepare, so a paused session stays
                                            // paused and a playing one resumes.
                                            session.player.playWhenReady = playWhenReady
                                            session.publishState()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Every non-idle tick ends by reposting, including the tick that rebuilt the
                    // player.
                    session.mainHandler.postDelayed(this, 350L)
                }
            }
            14 -> {
                val fastScroller = target as u3.l_2
                val animator = fastScroller.z
                val state = fastScroller.A
                // Only states 1 and 2 start the fade; any other value returns and leaves the
                // animator alone. From state 1 the running animation is cancelled first.
                if (state != 1) {
                    if (state != 2) {
                        return
                    }
                } else {
                    animator.cancel()
                }
                // State 3 is set before the animation starts. The fade runs from the animator's
                // current value down to 0 over 500 ms, so a fade begun midway continues from where
                // it stood.
                fastScroller.A = 3
                animator.setFloatValues(animator.animatedValue as Float, 0.0f)
                animator.duration = 500
                animator.start()
            }
            15 -> {
                val recyclerView = target as RecyclerView
                // b0 may be null; y0 is cleared at the end either way.
                val itemAnimator = recyclerView.b0
                if (itemAnimator != null) {
                    val animator = itemAnimator as u3.h
                    val duration = animator.d
                    val pendingRemovals = animator.h
                    val removalsEmpty = pendingRemovals.isEmpty()
                    val pendingMoves = animator.j
                    val movesEmpty = pendingMoves.isEmpty()
                    val pendingChanges = animator.k
                    val changesEmpty = pendingChanges.isEmpty()
                    val pendingAdditions = animator.i
                    val additionsEmpty = pendingAdditions.isEmpty()
                    // Nothing starts when all four pending lists are empty. Removals start at
                    // once, moves and changes wait for removals, and additions wait for everything
                    // queued before them.
                    if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                        val size = pendingRemovals.size
                        var index = 0
                        // Each removal fades its item to alpha 0 over duration, and the item is
                        // kept in q until its listener runs.
                        while (index < size) {
                            val holder = pendingRemovals[index] as n0
                            index++
                            val view = holder.a
                            val viewAnimator = view.animate()
                            animator.q.add(holder)
                            viewAnimator.setDuration(duration).alpha(0.0f)
                                .setListener(u3.c_2(animator, holder, viewAnimator, view))
                                .start()
                        }
                        pendingRemovals.clear()
                        if (!movesEmpty) {
                            // Each batch is copied before the pending list is cleared, because the
                            // batch lives on in m and in the runnable after the list is emptied.
                            val moves = ArrayList(pendingMoves)
                            animator.m.add(moves)
                            pendingMoves.clear()
                            val mover = u3.b_2(animator, moves, 0)
                            // While removals are running, the batch is posted on the first item's
                            // view after the removal duration; otherwise it runs at once.
                            if (!removalsEmpty) {
                                val moveView = (moves[0] as u3.g_2).a.a
                                moveView.postOnAnimationDelayed(mover, duration)
                            } else {
                                mover.run()
                            }
                        }
                        if (!changesEmpty) {
                            val changes = ArrayList(pendingChanges)
                            animator.n.add(changes)
                            pendingChanges.clear()
                            val changer = u3.b_2(animator, changes, 1)
                            if (!removalsEmpty) {
                                val changeView = (changes[0] as u3.f_2).a.a
                                changeView.postOnAnimationDelayed(changer, duration)
                            } else {
                                changer.run()
                            }
                        }
                        if (!additionsEmpty) {
                            val additions = ArrayList(pendingAdditions)
                            animator.l.add(additions)
                            pendingAdditions.clear()
                            val adder = u3.b_2(animator, additions, 2)
                            // Additions run at once only when nothing else was pending.
                            if (removalsEmpty && movesEmpty && changesEmpty) {
                                adder.run()
                            } else {
                                // Additions wait for the removal time plus the longer of the move
                                // (e) and change (f) durations. For example, removal 120, move 250
                                // and change 200 give 370 ms; with no removals and only changes of
                                // 200, the delay is 200.
                                val removeDuration = if (removalsEmpty) 0L else duration
                                val totalDelay = maxOf(
                                    if (!movesEmpty) animator.e else 0L,
                                    if (!changesEmpty) animator.f else 0L
                                ) + removeDuration
                                val addView = (additions[0] as n0).a
                                addView.postOnAnimationDelayed(adder, totalDelay)
                            }
                        }
                    }
                }
                // y0 is cleared after every run, whether or not anything was pending.
                recyclerView.y0 = false
            }
            16 -> (target as StaggeredGridLayoutManager).t0()
            17 -> {
                val dialogFragment = target as w0.p_2
                dialogFragment.i0.onDismiss(dialogFragment.q0)
            }
            18 -> {
                val fragment = target as w0.s_2
                if (fragment.W != null) {
                    fragment.j().javaClass
                }
            }
            19 -> (target as w0.k0_2).A(true)
            20 -> (target as yd.g0_2).a.k()
            21 -> ((target as sj.f_2).b as ClientStreamListener).onReady()
            22 -> {
                val subchannel = (target as yd.c0_2).b as InternalSubchannel
                // Both fields are set to null before shutdown is called with the status, so at that
                // point the subchannel no longer refers to the transport.
                val transport = subchannel.activeTransport
                subchannel.pendingTransport = null
                subchannel.activeTransport = null
                transport.shutdown(Status.UNAVAILABLE.withDescription("InternalSubchannel closed transport due to address change"))
            }
            23 -> ((target as d.a_2).a as n2_2).D()
            24 -> {
                val channel = (target as f2_2).e
                channel.p.d()
                if (channel.z) {
                    channel.y.o()
                }
            }
            25 -> {
                val subchannel = (target as m2_2).f
                val status = n2_2.k0
                // The i1_2 task carrying n2_2.k0 runs on the subchannel's k executor, not inline.
                subchannel.k.execute(yd.i1_2(subchannel, status, 0))
            }
            26 -> {
                val scheduler = target as g3_2
                scheduler.k = null
                if (scheduler.h.b()) {
                    scheduler.e()
                }
            }
            27 -> ((target as e3_2).c as wd.x_2).m()
            28 -> {
                val stream = target as c2_2
                if (!stream.z) {
                    stream.u.onReady()
                }
            }
            else -> {
                // Every kind not listed above, including 29 and up and negative values, lands here
                // and expects a g4_2 target.
                val task = target as g4_2
                val stream = task.c.c as c2_2
                stream.r(task.b)
            }
        }
    }

    /**
     * Runs one tick of the live-session watchdog on session.mainHandler. Every path reposts the
     * tick 350 ms later, so timers use elapsed realtime and counters count 350 ms ticks. In any
     * one tick, either the rebuffer branch runs or the other checks do, never both.
     */
    private fun checkPlayback() {
        val session = target as LiveSession
        // 1 = STATE_IDLE
        if (session.url == null && session.player.playbackState == Player.STATE_IDLE) {
            // With no URL and the player idle, nothing is checked yet; the early return still
            // reposts, which keeps the loop alive until a source is set.
            session.mainHandler.postDelayed(this, 350L)
            return
        }
        val now = SystemClock.elapsedRealtime()

        // Clear the pending request once playback has stayed healthy for three minutes.
        val pendingRequest = session.pendingRequest
        // Healthy means a first frame has rendered and the player is playing in state 3 (READY).
        val healthy = session.hasRenderedFrame && session.player.isPlaying && session.player.playbackState == Player.STATE_READY
        synchronized(pendingRequest) {
            // The timer matters only while a request is pending, and any unhealthy tick resets healthySince,
            // so the three minutes must be continuous. For example, an unhealthy tick at 100,000
            // ms followed by health from 100,350 ms clears the request no earlier than 280,350 ms.
            if (pendingRequest.repreparedAt != null) {
                if (!healthy) {
                    pendingRequest.healthySince = null
                } else {
                    // b holds the time of the first healthy tick in the current run.
                    val since = pendingRequest.healthySince ?: now.also { pendingRequest.healthySince = it }
                    if (now - since >= 180_000L) {
                        // The inner lock is on the same monitor the thread already holds, so it is
                        // reentrant and a and b are cleared under that lock.
                        synchronized(pendingRequest) {
                            pendingRequest.repreparedAt = null
                            pendingRequest.healthySince = null
                        }
                    }
                }
            }
        }

        // Publishing is paced by isPublishDue and does not happen on every tick.
        if (session.isPublishDue(now)) {
            session.publishState()
        }

        // Here lastStallStartMs is the time of the last qualityGate log, which limits that log to
        // once a minute.
        if (now - session.lastStallStartMs >= 60_000L) {
            session.lastStallStartMs = now
            val counters = session.player.videoDecoderCounters
            // Counters may be null. ensureUpdated runs before renderedOutputBufferCount is read,
            // and -1 in the log means there are no counters or no frame time.
            val renderedFrames = counters?.let {
                it.ensureUpdated()
                it.renderedOutputBufferCount
            }
            val frameAgeMs = session.lastFrameAt
                ?.let { (now - it).coerceAtLeast(0L) }
            val bufferAheadMs = (session.player.bufferedPosition - session.player.currentPosition).coerceAtLeast(0L)
            session.logInfo(
                "qualityGate sourceEpoch=${session.sourceEpoch} " +
                    "profile=${session.playbackProfile.name.lowercase()} role=${session.viewMode.name.lowercase()} " +
                    "reconnects=${session.reconnectCount} droppedFrames=${session.droppedVideoFrames} " +
                    "audioUnderruns=${session.audioUnderruns} renderedFrames=${renderedFrames ?: -1} " +
                    "frameAgeMs=${frameAgeMs ?: -1L} playing=${session.player.isPlaying} " +
                    "state=${ea.f0_2.getStateString(session.player.playbackState)} surface=${session.surfaceAttached} bufferAheadMs=$bufferAheadMs",
            )
        }

        // ── Rebuffer watchdog ──
        val refillTracker = session.sourceRefillTracker
        val rebufferTracker = session.rebufferTracker
        // The rebuffer watchdog owns the tick only when all of these hold: not prewarm,
        // playWhenReady, not paused by the activity lifecycle, surface attached, no suppression
        // reason, and the session reports a stall while buffering. Any other tick resets its
        // trackers in the else branch.
        if (!session.isPrewarm && session.player.playWhenReady && !session.pausedByActivityLifecycle &&
            session.surfaceAttached && session.player.playbackSuppressionReason == 0 && session.isStalledWhileBuffering()
        ) {
            val ownedBuffer = (session.player.bufferedPosition - session.player.currentPosition).coerceAtLeast(0L)
            val checkedAt = SystemClock.elapsedRealtime()
            // Long-refill tracking runs only after the session has started, with live source
            // tuning on, in STANDARD view mode; otherwise its state is cleared on each tick.
            val trackLongRefills = session.started && FeatureFlags.isLiveSourceTuningEnabled() &&
                session.viewMode == SurfaceRole.STANDARD
            // TS sources hand off after the first long refill, others after the second.
            val refillLimit = if (session.currentUrlExt() == "ts") 1 else 2
            if (trackLongRefills) {
                // c keeps the times of counted long refills, oldest first. b is the start of the
                // current stall, and a records whether that stall has already been counted, so one
                // long stall adds a single entry however long it lasts.
                @Suppress("UNCHECKED_CAST")
                val refillTimes = refillTracker.times as ArrayDeque<Long>
                val refillStartedAt = refillTracker.mark as Long?
                if (refillStartedAt == null) {
                    refillTracker.mark = checkedAt
                } else if (!refillTracker.escalationBlocked && checkedAt - refillStartedAt >= 15_000L) {
                    refillTracker.escalationBlocked = true
                    // Entries older than 180 s are dropped before adding, so the limit counts long
                    // refills within three minutes. For example, for a non-ts URL, refills counted
                    // at 100 s and 200 s hand off; refills at 100 s and 300 s drop the first and
                    // the count stays 1.
                    while (refillTimes.isNotEmpty() && checkedAt - refillTimes.first() > 180_000L) {
                        refillTimes.removeFirst()
                    }
                    refillTimes.addLast(checkedAt)
                    // On hand-off the rebuffer tracker is reset and the session stops with
                    // SOURCE_DELIVERY_EXHAUSTED. The tick then reposts and returns, so no other
                    // check acts on the stopped session.
                    if (refillTimes.size >= refillLimit) {
                        session.logInfo("recurring long source refills ext=${session.currentUrlExt()} - handing off alternate URL")
                        rebufferTracker.reset()
                        session.stopForTerminalError("recurring-source-rebuffer", "SOURCE_DELIVERY_EXHAUSTED")
                        session.mainHandler.postDelayed(this, 350L)
                        return
                    }
                }
            } else {
                refillTracker.mark = null
                refillTracker.escalationBlocked = false
            }
            // reserve is the session's rebuffer threshold in ms.
            val reserve = session.rebufferThresholdMs
            val startedAt = rebufferTracker.startedAt
            val rebufferReason: String?
            if (startedAt == null) {
                // The first stalled tick only records its time and buffer level; it never yields a
                // reason.
                rebufferTracker.startedAt = checkedAt
                rebufferTracker.lastProgressAt = checkedAt
                rebufferTracker.bestBufferedAheadMs = ownedBuffer
                rebufferReason = null
            } else {
                // Progress counts only when the buffer grows at least 250 ms past the best level
                // seen, so small jitter does not keep a stall alive. For example, with a best of
                // 3,000 ms, 3,200 is ignored, while 3,250 updates both the best level and
                // lastProgressAt.
                if (ownedBuffer >= rebufferTracker.bestBufferedAheadMs + 250L) {
                    rebufferTracker.bestBufferedAheadMs = ownedBuffer
                    rebufferTracker.lastProgressAt = checkedAt
                }
                val elapsed = checkedAt - startedAt
                // Extend the timeout once if the buffer is still growing and above 75 % of the reserve.
                if (!rebufferTracker.extended && elapsed >= 30_000L && elapsed < 40_000L &&
                    checkedAt - rebufferTracker.lastProgressAt < 10_000L &&
                    4 * ownedBuffer >= reserve.toLong() * 3
                ) {
                    // For example, a reserve of 8,000 ms needs at least 6,000 ms buffered (4 ×
                    // 6,000 = 3 × 8,000) at some tick between 30 and 40 s, with progress in the
                    // last 10 s. Once set, extended stays until reset and raises the limit to 40
                    // s.
                    rebufferTracker.extended = true
                }
                val limit = if (rebufferTracker.extended) 40_000L else 30_000L
                // Stagnation is checked first: 20 s without 250 ms of growth reconnects even
                // before the timeout. Otherwise the stall ends at 30 s, or at 40 s when extended.
                rebufferReason = if (checkedAt - rebufferTracker.lastProgressAt >= 20_000L) {
                    "source-rebuffer-stagnant"
                } else if (elapsed >= limit) {
                    "source-rebuffer-timeout"
                } else {
                    null
                }
            }
            // While the rebuffer branch owns the tick, the other watchdogs' marks are cleared
            // (stall marks, buffering start, depletion history and tick count), so they start
            // fresh once buffering ends.
            session.clearStallMarks()
            session.bufferingSince = null
            session.visualHistory.clear()
            session.nudgeCount = 0
            if (rebufferReason != null) {
                session.logInfo(
                    "$rebufferReason bufferedAhead=${ownedBuffer}ms requiredReserve=${session.rebufferThresholdMs}ms - reconnecting source",
                )
                // The tracker is reset before scheduling, so the first stall after the reconnect
                // starts from zero.
                rebufferTracker.reset()
                session.scheduleReconnect(rebufferReason, false)
            }
        } else {
            // Leaving the rebuffer case clears both trackers, so a later stall starts counting
            // from scratch.
            rebufferTracker.reset()
            refillTracker.mark = null
            refillTracker.escalationBlocked = false

            // ── Buffer depletion detection ──
            val depletedTickLimit = session.stallTimeoutSeconds
            val history = session.visualHistory
            if (session.player.playWhenReady && !session.pausedByActivityLifecycle &&
                session.player.playbackSuppressionReason == 0 &&
                (session.player.playbackState == Player.STATE_READY || session.player.playbackState == Player.STATE_BUFFERING)
            ) {
                // nudgeCount counts ticks spent in state 3 or 2. Samples are taken only from the
                // 15th tick, about 5.25 s in, so a startup with an empty buffer does not count as
                // depletion.
                session.nudgeCount++
                if (session.nudgeCount >= 15) {
                    val bufferedAhead = (session.player.bufferedPosition - session.player.currentPosition).coerceAtLeast(0L)

                    // Throttled buffer probe log during the first minutes of a stream.
                    if (!session.isPrewarm && session.openedAt > 0L) {
                        val probeAt = SystemClock.elapsedRealtime()
                        if (probeAt - session.openedAt <= 90_000L) {
                            val lastProbe = session.lastSeekMs
                            // Here lastSeekMs is the time of the last probe log, and 0 means none
                            // yet. Logs are spaced at least 5 s apart and stop 90 s after
                            // openedAt.
                            if (lastProbe == 0L || probeAt - lastProbe >= 5_000L) {
                                session.lastSeekMs = probeAt
                                val position = session.player.currentPosition.coerceAtLeast(0L)
                                val buffered = session.player.bufferedPosition.coerceAtLeast(0L)
                                val stateName = ea.f0_2.getStateString(session.player.playbackState)
                                val loading = session.player.isLoading
                                session.logInfo(
                                    "bufferProbe aheadMs=$bufferedAhead " +
                                        "position=$position buffered=$buffered state=$stateName isLoading=$loading",
                                )
                            }
                        }
                    }

                    // The history is a sliding window of at most depletedTickLimit samples; the
                    // oldest sample is dropped before a new one is added.
                    if (history.size >= depletedTickLimit) {
                        history.removeFirst()
                    }
                    history.addLast(bufferedAhead)
                    // A reconnect fires only when the window is full, every sample is at most 100
                    // ms ahead and attempts remain. For example, a limit of 20 means 20 ticks,
                    // about 7,000 ms, of a near-empty buffer. Once attempts run out, nothing
                    // happens here.
                    if (history.size >= depletedTickLimit && history.all { it <= 100L } &&
                        session.reconnectAttempts < session.maxReconnectAttempts
                    ) {
                        val ticks = history.size
                        session.logInfo(
                            "buffer depleted for $ticks consecutive ticks (~${ticks * 350}ms)," +
                                " ExoPlayer rebuffering stuck — triggering reconnect",
                        )
                        history.clear()
                        session.nudgeCount = 0
                        session.scheduleReconnect("buffer-depleted", false)
                    }
                }
            } else {
                // Paused, suppressed, idle or ended ticks clear the window and the tick count, so
                // depletion must be seen on consecutive ticks.
                history.clear()
                session.nudgeCount = 0
            }

            // ── Buffering wedge recovery ──
            // Buffering persists with playWhenReady while enough data is already buffered.
            if (session.player.playbackState == Player.STATE_BUFFERING && session.player.playWhenReady && !session.pausedByActivityLifecycle) {
                // Prewarm sessions never time a wedge.
                if (session.isPrewarm) {
                    session.bufferingSince = null
                } else {
                    val wedgeCheckAt = SystemClock.elapsedRealtime()
                    val bufferingSince = session.bufferingSince
                    if (bufferingSince == null) {
                        session.bufferingSince = wedgeCheckAt
                    } else {
                        // The first wedge waits 15 s. Once a soft recovery has been tried or a
                        // surface recreate is pending, the wait is 5 s.
                        val wedgeTimeout = if (session.stallSoftAttempts <= 0 && !session.surfaceRecreatePending) {
                            15_000L
                        } else {
                            5_000L
                        }
                        // Nothing fires without an attached surface, but bufferingSince is kept,
                        // so the timeout applies as soon as the surface returns.
                        if (wedgeCheckAt - bufferingSince >= wedgeTimeout && session.surfaceAttached) {
                            // A visual-motion veto restarts the timer instead of acting.
                            if (session.vetoedByVisualMotion("buffering-wedge", "bufferingFor=${wedgeCheckAt - bufferingSince}ms")) {
                                session.bufferingSince = wedgeCheckAt
                            } else {
                                val bufferedAhead = (session.player.bufferedPosition - session.player.currentPosition).coerceAtLeast(0L)
                                // A buffer below the rebuffer threshold is a real shortage and is
                                // left to the other watchdogs; the timer restarts.
                                if (bufferedAhead < session.rebufferThresholdMs) {
                                    session.bufferingSince = wedgeCheckAt
                                } else if (session.reconnectAttempts >= session.maxReconnectAttempts) {
                                    session.stopForTerminalError("buffering-wedge-post-exhaustion", "RECONNECT_EXHAUSTED")
                                } else {
                                    // The timer restarts before recovery, so the next attempt
                                    // waits a full timeout. Soft recovery is tried only when none
                                    // has been tried yet. If it is skipped or fails, surface
                                    // recreation is tried, and the code reconnects only if that
                                    // also fails.
                                    session.bufferingSince = wedgeCheckAt
                                    if ((session.stallSoftAttempts != 0 || !session.tryStallSoftRecovery("buffering-wedge")) &&
                                        !session.tryRecreateSurface("buffering-wedge")
                                    ) {
                                        val bufferingFor = wedgeCheckAt - bufferingSince
                                        val isLoading = session.player.isLoading
                                        session.logInfo(
                                            "buffering wedge detected: buffering for ${bufferingFor}ms with playWhenReady " +
                                                "(bufferedAhead=${bufferedAhead}ms, isLoading=$isLoading)" +
                                                " — decoder/pipeline hung, triggering reconnect",
                                        )
                                        // lastRenderedAt, the depletion history and the tick count
                                        // are cleared along with the reconnect, so the frame-stall
                                        // and depletion checks start fresh on the new source.
                                        session.lastRenderedAt = null
                                        session.visualHistory.clear()
                                        session.nudgeCount = 0
                                        session.scheduleReconnect("buffering-wedge", false)
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                session.bufferingSince = null
            }

            // Runs on every non-rebuffer tick, after the wedge check.
            LiveSession.autoResumeIfPaused(session, "ticker")

            // ── Frame-stall watchdog ──
            // Catch decoder/renderer hangs where READY+playWhenReady persists
            // but no decoded frames are rendered.
            if (session.player.isPlaying && session.player.playbackState == Player.STATE_READY && !session.isHeaderPreview()) {
                // Without a surface no frames can render, so the frame timer is held at the
                // current time and cannot expire.
                if (!session.surfaceAttached) {
                    session.lastRenderedAt = SystemClock.elapsedRealtime()
                } else if (!session.hasVideoTrack()) {
                    // Audio-only stream — no decoder involved, don't gate.
                    session.lastRenderedAt = null
                } else if (!session.hasRenderedFrame) {
                    // ── First-frame stall ──
                    val checkAt = SystemClock.elapsedRealtime()
                    val lastRendered = session.lastRenderedAt
                    // Before the first frame, lastRenderedAt marks when waiting began. After
                    // stallWindowMs without a frame, the session stops if attempts are spent;
                    // otherwise the surface is recreated, and a reconnect happens only if that is
                    // unavailable.
                    if (lastRendered == null) {
                        session.lastRenderedAt = checkAt
                    } else {
                        val since = checkAt - lastRendered
                        if (since >= session.stallWindowMs) {
                            val bufferedAhead = (session.player.bufferedPosition - session.player.currentPosition).coerceAtLeast(0L)
                            session.lastFrameStallElapsed = since
                            session.lastFrameStallBuffered = bufferedAhead
                            if (session.reconnectAttempts >= session.maxReconnectAttempts) {
                                session.stopForTerminalError("first-frame-stall-exhausted", "RECONNECT_EXHAUSTED")
                            } else if (!session.tryRecreateSurface("first-frame-stall")) {
                                session.logInfo(
                                    "first video frame missing for ${since}ms while playing" +
                                        " (state=READY, bufferedAhead=${bufferedAhead}ms)" +
                                        " — surface recovery unavailable, triggering reconnect",
                                )
                                session.lastRenderedAt = null
                                session.visualHistory.clear()
                                session.nudgeCount = 0
                                session.scheduleReconnect("first-frame-stall", false)
                            }
                        }
                    }
                } else if (session.isPlainPreview() && session.renderedFrames.count() < 2) {
                    // Plain previews with fewer than two rendered frames keep the timer at the
                    // current time, so frame gaps are not judged for them.
                    session.lastRenderedAt = SystemClock.elapsedRealtime()
                } else {
                    val lastRendered = session.lastRenderedAt
                    if (lastRendered == null) {
                        session.lastRenderedAt = SystemClock.elapsedRealtime()
                    } else {
                        val since = SystemClock.elapsedRealtime() - lastRendered
                        if (since >= session.stallWindowMs) {
                            val bufferedAhead = (session.player.bufferedPosition - session.player.currentPosition).coerceAtLeast(0L)
                            // Below 2 s buffered, the stall is blamed on delivery and no recovery
                            // happens here. The skip log is limited to once per 5 s through
                            // lastStallMs.
                            if (bufferedAhead < 2_000L) {
                                // Buffer starved: leave recovery to the rebuffer and buffer-depleted watchdogs.
                                val logAt = SystemClock.elapsedRealtime()
                                if (logAt - session.lastStallMs >= 5_000L) {
                                    session.lastStallMs = logAt
                                    session.logInfo(
                                        "frame stall skipped: buffer starved (bufferedAhead=${bufferedAhead}ms" +
                                            " < 2000ms, noFramesFor=${since}ms) — leaving recovery to rebuffer/buffer-depleted watchdog",
                                    )
                                }
                            } else {
                                session.lastFrameStallElapsed = since
                                session.lastFrameStallBuffered = bufferedAhead
                                // A motion veto moves the timer to the last visual-motion time, or
                                // to the current time when none is known, so the window counts
                                // from the last movement seen.
                                if (session.vetoedByVisualMotion("frame-stall", "noFramesFor=${since}ms")) {
                                    session.lastRenderedAt = session.lastVisualMotionAt ?: SystemClock.elapsedRealtime()
                                } else if (session.reconnectAttempts >= session.maxReconnectAttempts) {
                                    session.stopForTerminalError("frame-stall-exhausted", "RECONNECT_EXHAUSTED")
                                } else if (session.isHeaderPreview() && session.renderedFrames.count() >= 2) {
                                    session.logInfo(
                                        "header preview frame stall: no decoded frames for ${since}ms with " +
                                            "bufferedAhead=${bufferedAhead}ms - rebuilding immediately",
                                    )
                                    session.lastRenderedAt = null
                                    session.visualHistory.clear()
                                    session.nudgeCount = 0
                                    session.scheduleReconnect("header-preview-frame-stall", false)
                                } else if (!session.tryStallSoftRecovery("frame-stall") &&
                                    !session.tryRecreateSurface("frame-stall")
                                ) {
                                    // Soft recovery is tried first, then surface recreation; the
                                    // reconnect is logged and scheduled only when both return
                                    // false.
                                    session.logInfo(
                                        "frame stall detected: no decoded frames for ${since}ms while playing (state=READY," +
                                            " bufferedAhead=${bufferedAhead}ms) — decoder/renderer hung," +
                                            " triggering reconnect",
                                    )
                                    session.lastRenderedAt = null
                                    session.visualHistory.clear()
                                    session.nudgeCount = 0
                                    session.scheduleReconnect("frame-stall", false)
                                }
                            }
                        }
                    }
                }
            }

            // ── Visual frame progression ──
            if (!session.resetVisualProbeIfIdle()) {
                // When resetVisualProbeIfIdle returns false, the probe state is reset and no
                // sample is taken this tick.
                session.resetVisualProbe()
            } else if (session.player.isPlaying && session.player.playbackState == Player.STATE_READY && session.hasVideoTrack() && session.hasRenderedFrame) {
                val probeAt = SystemClock.elapsedRealtime()
                val lastProbe = session.visualStillTotal
                // Here visualStillTotal is the time of the last probe, and 0 means none yet, so
                // probes run at most once a second.
                if (lastProbe == 0L || probeAt - lastProbe >= 1_000L) {
                    session.visualStillTotal = probeAt
                    val textureView = session.playerView?.let { LiveSession.findTextureView(it) }
                    if (textureView != null) {
                        var timestamp: Long? = null
                        // The texture timestamp is read only from an available view with non-zero
                        // size, and only positive values are sampled. Any throw is logged and the
                        // tick continues.
                        if (textureView.isAvailable && textureView.width > 0 && textureView.height > 0) {
                            val surfaceTexture = textureView.surfaceTexture
                            if (surfaceTexture != null) {
                                try {
                                    timestamp = surfaceTexture.timestamp.takeIf { it > 0L }
                                } catch (t: Throwable) {
                                    session.logInfo("visual timestamp probe skipped: " + t.javaClass.simpleName)
                                }
                            }
                        }
                        if (timestamp != null) {
                            session.visualSample(false, "texture timestamp", timestamp, probeAt)
                        }
                    } else {
                        val surfaceView = session.playerView?.let { LiveSession.findSurfaceView(it) }
                        // The SurfaceView path needs API 26 for PixelCopy, visible video, a valid
                        // surface with non-zero size, and no copy already in flight.
                        if (surfaceView != null && session.hasVisibleVideo() &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                            !session.visualAlarm &&
                            surfaceView.width > 0 && surfaceView.height > 0 && surfaceView.holder.surface.isValid
                        ) {
                            // visualAlarm is set before the request so a second copy cannot start
                            // while one is pending. The 32x18 bitmap, the current resetCount and
                            // the probe time go to SurfaceSampleListener, which gets the result on
                            // mainHandler.
                            session.visualAlarm = true
                            val resetCount = session.resetCount
                            val bitmap = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888)
                            try {
                                PixelCopy.request(
                                    surfaceView,
                                    bitmap,
                                    SurfaceSampleListener(session, resetCount, bitmap, probeAt),
                                    session.mainHandler,
                                )
                            } catch (t: Throwable) {
                                // If the request throws, the flag is cleared and the bitmap
                                // recycled here, since no listener will receive it.
                                session.visualAlarm = false
                                bitmap.recycle()
                                session.logInfo("surface visual probe skipped: " + t.javaClass.simpleName)
                            }
                        }
                    }
                }
            } else {
                session.resetVisualProbe()
            }

            // ── Playback clock stall ──
            val prewarm = session.isPrewarm
            if (prewarm) {
                // Prewarm sessions never build up clock-stall marks.
                session.clearStallMarks()
            } else {
                val diagAt = SystemClock.elapsedRealtime()
                // Periodic diagnostic snapshot, at most every 10 s.
                if (diagAt - session.lastPlayerResetAt >= 10_000L) {
                    // Here lastPlayerResetAt is the time of the last clockStallDiag log, which
                    // limits that log to once per 10 s.
                    session.lastPlayerResetAt = diagAt
                    val liveDiagnostics = if (FeatureFlags.isLiveSourceTuningEnabled()) {
                        // Unknown values (TIME_UNSET, a non-positive duration or a negative
                        // offset) print as null, not as the sentinel.
                        val durationMs = session.player.duration
                            .takeUnless { it == TIME_UNSET || it <= 0L }
                        val liveOffsetMs = session.player.currentLiveOffset
                            .takeUnless { it == TIME_UNSET || it < 0L }
                        val manifestAgeMs = session.lastManifestLoadAt?.let { diagAt - it }
                        "liveWindowDurationMs=$durationMs " +
                            "currentLiveOffsetMs=$liveOffsetMs " +
                            "manifestLoadCount=${session.manifestLoadCount} " +
                            "lastSuccessfulManifestAgeMs=$manifestAgeMs "
                    } else {
                        ""
                    }
                    val transferDiagnostics = if (session.debugLogging) {
                        val transferMeter = session.bandwidthEstimator
                        val stats: StatsSnapshot? = if (transferMeter != null) {
                            val epoch = session.sourceEpoch
                            val totalBytes = transferMeter.bytesTransferred.get()
                            val meterEpoch = transferMeter.epoch
                            // A meter with no epoch, or one from an earlier source epoch, takes
                            // the current byte total as a new baseline and reports no deltas, with
                            // samplingReset true. This keeps byte counts from an old source from
                            // ever showing up as a delta.
                            if (meterEpoch == null || meterEpoch != epoch) {
                                // New source epoch: restart sampling.
                                transferMeter.epoch = epoch
                                transferMeter.lastSampleAt = diagAt
                                transferMeter.lastSampleBytes = totalBytes
                                transferMeter.epochStartedAt = diagAt
                                StatsSnapshot(totalBytes, null, null, null, 0L, true)
                            } else {
                                val lastNonzeroAt = transferMeter.lastTransferTimeMs.get()
                                // A last non-zero time at or before the epoch start belongs to an
                                // earlier source, so its age is reported as null.
                                val lastNonzeroAgeMs = if (lastNonzeroAt <= transferMeter.epochStartedAt) {
                                    null
                                } else {
                                    (diagAt - lastNonzeroAt).coerceAtLeast(0L)
                                }
                                // For example, 1,000,000 bytes sampled at 50,000 ms and 1,600,000
                                // now at 60,000 ms give a delta of 600,000 over 10,000 ms; the
                                // baseline then moves to the new values.
                                val snapshot = StatsSnapshot(
                                    totalBytes,
                                    (totalBytes - transferMeter.lastSampleBytes).coerceAtLeast(0L),
                                    (diagAt - transferMeter.lastSampleAt).coerceAtLeast(0L),
                                    lastNonzeroAgeMs,
                                    (diagAt - transferMeter.epochStartedAt).coerceAtLeast(0L),
                                    false
                                )
                                transferMeter.lastSampleAt = diagAt
                                transferMeter.lastSampleBytes = totalBytes
                                snapshot
                            }
                        } else {
                            null
                        }
                        val bufferedLoadAheadMs =
                            (session.player.bufferedPosition - session.player.currentPosition)
                                .coerceAtLeast(0L)
                        val epochReset = stats?.samplingReset
                        // Missing stats or trackers print as -1.
                        val epochStableMs = stats?.epochStableMs ?: -1L
                        val totalBytes = stats?.totalBytes ?: -1L
                        val deltaBytes = stats?.deltaBytes ?: -1L
                        val intervalMs = stats?.intervalMs ?: -1L
                        val lastNonzeroAgeMs = stats?.lastNonzeroAgeMs ?: -1L
                        val isLoading = session.player.isLoading
                        val allocatedBytes = session.bufferTracker?.totalBytesAllocated ?: -1
                        val meter = session.bandwidthEstimator
                        val targetBytes = meter?.minSizeBytes ?: -1
                        val backBufferMs = meter?.maxSizeBytes ?: -1
                        "loadTransferScope=player " +
                            "loadEpochReset=$epochReset " +
                            "loadEpochStableMs=$epochStableMs " +
                            "loadPlayerBytesTotal=$totalBytes " +
                            "loadPlayerBytesDelta=$deltaBytes " +
                            "loadPlayerIntervalMs=$intervalMs " +
                            "loadPlayerLastNonzeroAgeMs=$lastNonzeroAgeMs " +
                            "isLoading=$isLoading " +
                            "loadBufferedAheadMs=$bufferedLoadAheadMs " +
                            "loadAllocatedBytes=$allocatedBytes " +
                            "loadTargetBytes=$targetBytes " +
                            "loadBackBufferMs=$backBufferMs "
                    } else {
                        ""
                    }
                    session.logInfo(
                        "clockStallDiag rawPos=${session.player.currentPosition} " +
                            "lastClockPos=${session.stallSinceMs} " +
                            "progressAge=${session.stallFrameTime?.let { diagAt - it }}ms " +
                            "pwr=${session.player.playWhenReady} " +
                            "suppress=${session.player.playbackSuppressionReason} " +
                            "state=${ea.f0_2.getStateString(session.player.playbackState)} " +
                            "isPlaying=${session.player.isPlaying} " +
                            "buffered=${session.player.bufferedPosition} " +
                            liveDiagnostics + transferDiagnostics +
                            "surface=${session.surfaceAttached} " +
                            "videoTrack=${session.hasVideoTrack()} " +
                            "frameAge=${session.lastRenderedAt?.let { diagAt - it }}ms " +
                            "motionAge=${session.lastVisualMotionAt?.let { diagAt - it }}ms " +
                            "softRec=${session.stallSoftAttempts} " +
                            "recon=${session.reconnectAttempts} ext=${session.currentUrlExt()} " +
                            "sourceFallback=${session.started} " +
                            "bufferClass=${if (session.uhdEnabled) "uhd" else "standard"}",
                    )
                }
                if (session.player.playWhenReady && session.player.playbackSuppressionReason == 0) {
                    // A stall while buffering is left to the other watchdogs, so the clock marks
                    // are cleared.
                    if (session.isStalledWhileBuffering()) {
                        session.clearStallMarks()
                    } else {
                        val sampleAt = SystemClock.elapsedRealtime()
                        val rawPosition = session.player.currentPosition
                        val currentPosition = rawPosition.coerceAtLeast(0L)
                        val buffered = session.player.bufferedPosition.coerceAtLeast(0L)
                        val bufferedAhead = (buffered - currentPosition).coerceAtLeast(0L)
                        // With less than 8 s buffered ahead, a frozen clock is put down to
                        // buffering and the marks are cleared.
                        if (bufferedAhead < (if (prewarm) 4_000L else 8_000L)) {
                            session.clearStallMarks()
                        } else {
                            val previousPosition = session.stallSinceMs
                            // stallSinceMs anchors a position and stallFrameTime records when it
                            // was taken; moving more than 500 ms forward or back sets a new
                            // anchor. For example, with an anchor of 10,000 ms, 10,400 keeps the
                            // timer running, while 10,600 or 9,400 restarts it.
                            if (previousPosition == null) {
                                session.stallSinceMs = currentPosition
                                session.stallFrameTime = sampleAt
                            } else if (currentPosition > previousPosition + 500L) {
                                session.stallSinceMs = currentPosition
                                session.stallFrameTime = sampleAt
                            } else if (currentPosition + 500L < previousPosition) {
                                session.stallSinceMs = currentPosition
                                session.stallFrameTime = sampleAt
                            } else {
                                val stalledFor = sampleAt - (session.stallFrameTime ?: sampleAt)
                                // After 8 s without such movement and with 8 s or more buffered,
                                // the clock counts as stalled. A veto clears the marks, spent
                                // attempts stop the session, soft recovery is tried next, and a
                                // reconnect follows only if it returns false.
                                if (stalledFor >= (if (prewarm) 12_000L else 8_000L)) {
                                    session.lastClockStallMs = stalledFor
                                    session.lastClockStallBuffered = bufferedAhead
                                    if (session.vetoedByVisualMotion("playback-clock-stall", "stalledFor=${stalledFor}ms")) {
                                        session.clearStallMarks()
                                    } else if (session.reconnectAttempts >= session.maxReconnectAttempts) {
                                        session.stopForTerminalError("playback-clock-stall-exhausted", "RECONNECT_EXHAUSTED")
                                    } else if (!session.tryStallSoftRecovery("playback-clock-stall")) {
                                        val mode = session.playbackProfile.name.lowercase()
                                        val isLoading = session.player.isLoading
                                        session.logInfo(
                                            "playback clock stall detected: profile=$mode position=$rawPosition " +
                                                "normalizedPosition=$currentPosition buffered=$buffered bufferedAhead=${bufferedAhead}ms " +
                                                "stalledFor=${stalledFor}ms isLoading=$isLoading - triggering reconnect",
                                        )
                                        session.clearStallMarks()
                                        session.lastRenderedAt = null
                                        session.visualHistory.clear()
                                        session.nudgeCount = 0
                                        session.scheduleReconnect("playback-clock-stall", false)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    session.clearStallMarks()
                }
            }
        }
        // Every path that did not return earlier reaches this repost, so the ticker stays alive
        // even after a reconnect or terminal stop has been scheduled.
        session.mainHandler.postDelayed(this, 350L)
    }

    private companion object {
        /**
         * Equals Media3's C.TIME_UNSET (Long.MIN_VALUE + 1). It filters out unknown duration and
         * live-offset values and is passed into the rebuilt media item.
         */
        const val TIME_UNSET = -9223372036854775807L
    }
}
