/*
 * Turns player callbacks into LiveSession state, logs and recovery decisions. Track changes bump
 * the session's generation counter, log a short summary of the audio groups, and may post one
 * rebuild when the selected video width disagrees with the UHD buffer choice. Errors are
 * summarized with their cause chain and sent through eventCallback. They are then routed through a
 * fixed ladder of handlers, each of which publishes state and returns, so the order sets
 * precedence. Playback-state changes feed the stall sampler, which detects live timeline gaps and
 * tracks low-buffer recovery flags, and most handlers end by publishing or refreshing state.
 */
package app.player

import android.media.MediaCodec
import android.os.SystemClock
import androidx.media3.common.C
import ea.f0_2.getStateString as stateName
import media.player.g0_2
import media.player.h1_2
import media.player.o0_2
import media.player.s0_2
import media.player.t0_2
import rebuild.RebuildDuringJoinRunnable
import t1.v_2
import tasks.TimelineGapTask

/**
 * Player listener that feeds playback events into a [LiveSession].
 */
internal class PlayerEventHandler(private val controller: LiveSession) : s0_2 {

  /**
   * Runs on every track change. The generation counter is also incremented by q and x, so any
   * change of tracks, media item or position moves it forward.
   */
  override fun G(tracks: h1_2) {
    controller.generation++

    val videoName = controller.selectedTrackName(tracks, 2)
    val audioName = controller.selectedTrackName(tracks, 1)

    // Audio groups only: at most four groups and four formats per group, "more" marks the rest.
    val trackGroupsSummary = ArrayList<String>()
    for (group in tracks.a) {
      val mediaTrackGroup = group.b
      val groupLength = group.a
      // The size check comes after the filter, so "more" is appended only when a fifth qualifying
      // group exists; exactly four groups produce four entries and no "more".
      if (mediaTrackGroup.c != 1) continue
      if (trackGroupsSummary.size == 4) {
        trackGroupsSummary.add("more")
        break
      }
      val formatSummaries = ArrayList<String>()
      // Only the first four formats are described; for example, a group of six formats gives four
      // entries, and the check after the loop adds "more".
      for (index in 0 until minOf(groupLength, 4)) {
        val format = group.b.d[index]
        // Known audio MIME types pass through verbatim, a null MIME becomes "unknown", and any
        // other string collapses to "other", so the log never carries arbitrary MIME text.
        val mimeShort = when (val mimeType = format.o) {
          "audio/eac3-joc", "audio/vnd.dts", "audio/vorbis", "audio/mpeg-L1", "audio/mpeg-L2",
          "audio/mp4a-latm", "audio/ac3", "audio/raw", "audio/eac3", "audio/flac", "audio/mpeg",
          "audio/opus", "audio/vnd.dts.hd", "audio/true-hd" -> mimeType
          null -> "unknown"
          else -> "other"
        }
        formatSummaries.add(
          "mime=${mimeShort},channels=${format.G},rate=${format.H}," +
              "selected=${group.e[index]},supported=${group.a(index)}"
        )
      }
      if (groupLength > 4) formatSummaries.add("more")
      // The result nests, e.g.
      // "[[mime=audio/opus,channels=2,rate=48000,selected=true,supported=4;more];more]".
      trackGroupsSummary.add(formatSummaries.joinToString(separator = ";", prefix = "[", postfix = "]"))
    }
    val audioGroupsDescription = trackGroupsSummary.joinToString(separator = ";", prefix = "[", postfix = "]")
    controller.logInfo("tracksChanged video=$videoName audio=$audioName audioGroups=$audioGroupsDescription")
    controller.firstOpen = true

    // When the selected video width changes the UHD choice, rebuild with the matching buffer
    // configuration while the join is still in progress.
    val selectedFormat = controller.selectedVideoFormat(tracks)
    if (selectedFormat != null) {
      val selectedWidth = selectedFormat.v
      if (selectedWidth > 0) {
        // For example, a width of 3840 gives true and a width of 1920 gives false. lowMemory
        // follows this value even when no rebuild is posted.
        val wantUhd = selectedWidth >= 2560
        controller.lowMemory = wantUhd
        // A rebuild is allowed at most once per session and only while the join is clean: no
        // terminal stop, no pending reconnect reason and no frame rendered yet. For example, a
        // session built with the standard config that selects a 3840-wide track qualifies.
        if (wantUhd != controller.uhdEnabled &&
          !controller.resolvedFormatBuild &&
          !controller.terminalStopIssued && controller.reconnectReason == null && !controller.renderedThisSession
        ) {
          val pendingUri = controller.url
          if (pendingUri != null) {
            // The guard is set before posting, so a second track change arriving before the
            // runnable runs cannot post another rebuild.
            controller.resolvedFormatBuild = true
            val isLive = controller.player.playWhenReady
            val bufferLabel = if (wantUhd) "UHD" else "standard"
            val currentLabel = if (controller.uhdEnabled) "UHD" else "standard"
            controller.logInfo(
              "selected video width=$selectedWidth wants $bufferLabel buffer config (built=$currentLabel); rebuilding during join"
            )
            // Posting defers the rebuild until after this callback returns. The URI and liveness
            // are captured now and passed along.
            controller.mainHandler.post(RebuildDuringJoinRunnable(controller, pendingUri, isLive))
          }
        }
      }
    }

    controller.publishState()
  }

  /**
   * Logs each playing change at a throttled rate. If playback stops while the state is 3 and
   * pausedByHandoff is false, a RecoveryRunnable is queued 100 ms later.
   */
  override fun H(isPlaying: Boolean) {
    controller.logThrottled(
      "isPlaying=$isPlaying state=${stateName(controller.player.playbackState)} position=${controller.player.currentPosition} buffered=${controller.player.bufferedPosition}"
    )
    // Playback stopped while still ready and not paused on purpose: resume after a short delay.
    if (!isPlaying && controller.player.playbackState == 3 && !controller.pausedByHandoff) {
      controller.logInfo("audioBecomingNoisy: auto-resuming after 100ms")
      controller.mainHandler.postDelayed(RecoveryTask(controller, 3), 100L)
    }
    controller.refreshState()
  }

  /**
   * Records the error on the controller and reports it to the event callback, then tries handlers
   * in order: live-edge resnap, manifest fallback, preview deferral, terminal source failure, hung
   * pipeline, Dart URL fallback, and permanent 4xx. Anything not handled ends in a generic
   * reconnect.
   */
  override fun e(error: o0_2) {
    // errorCode is the string name that is matched against "ERROR_CODE_IO_BAD_HTTP_STATUS", while
    // the numeric error.a selects the other branches.
    val errorCode = error.a()

    val httpStatus = controller.findPlaybackErrorCode(error)
    controller.lastPlaybackErrorCode = errorCode
    controller.lastHttpStatus = httpStatus
    // Uses message, then localizedMessage, trimmed; a null or blank result falls back to the code
    // name, so a message of "  " yields errorCode.
    val baseMessage = (error.message ?: error.localizedMessage)?.trim()?.takeIf { it.isNotEmpty() } ?: errorCode

    val summary = mutableListOf(errorCode)
    if (httpStatus != null) {
      summary.add("HTTP $httpStatus")
    }

    // Causal chain: class, message and codec diagnostics of up to four causes.
    val diagChain = ArrayList<String>()
    var cause: Throwable? = error.cause
    var depth = 0
    // At most four causes are walked, each message cut to 200 characters. A CodecException
    // contributes an extra diagnosticInfo entry, so the chain can hold up to eight entries.
    while (cause != null && depth < 4) {
      val msg = cause.message?.trim()?.take(200)
      diagChain.add(if (msg.isNullOrEmpty()) cause.javaClass.simpleName else "${cause.javaClass.simpleName}: $msg")
      if (cause is MediaCodec.CodecException) {
        diagChain.add("diagnosticInfo=${cause.diagnosticInfo}")
      }
      cause = cause.cause
      depth++
    }
    val causeChain = if (diagChain.isEmpty()) null else diagChain.joinToString(" <- ")
    val causeSuffix = if (causeChain != null) " cause: $causeChain" else ""
    // Example result: "timeout (ERROR_CODE_IO_BAD_HTTP_STATUS, HTTP 503) cause: IOException:
    // reset", with the outermost cause first.
    controller.lastError = "$baseMessage (${summary.joinToString(", ")})$causeSuffix"

    // Whether the Dart side may fall back to another URL form instead of a native reconnect.
    val dartUrlFallbackEligible = if (error.a != 3002) {
      if (errorCode == "ERROR_CODE_IO_BAD_HTTP_STATUS" && !controller.renderedThisSession) {
        if (!FeatureFlags.isAmazonDevice() || controller.viewMode != SurfaceRole.STANDARD) {
          true
        } else if (httpStatus == 408 || httpStatus == 429) {
          false
        } else {
          httpStatus == null || httpStatus !in 500..599
        }
      } else {
        false
      }
    } else {
      true
    }

    controller.logError(
      "player error code=$errorCode httpStatus=${httpStatus ?: "none"} message=${controller.lastError ?: "unknown"}",
      error,
    )
    controller.eventCallback(
      controller.playerId,
      mapOf(
        "error" to controller.lastError?.let { LogRedactor.redact(it) },
        "errorCodeName" to errorCode,
        "httpStatus" to httpStatus,
        "dartUrlFallbackEligible" to dartUrlFallbackEligible,
        "log" to controller.logEntry("player error: " + (controller.lastError ?: errorCode)),
      ),
    )

    // Resnaps at most once per 30 s, using lastPositionMs as the time of the last resnap. A resnap
    // at 100 s blocks another at 120 s, which falls through, but allows one at 140 s. The error
    // fields are cleared so the published state carries no error.
    if (error.a == 1002) {
      val now = SystemClock.elapsedRealtime()
      val last = controller.lastPositionMs
      if (last == null || now - last > 30000L) {
        controller.lastPositionMs = now
        controller.logInfo("behind live window; resnapping to live edge")
        controller.lastError = null
        controller.lastPlaybackErrorCode = null
        controller.lastHttpStatus = null
        val player = controller.player
        player.seekTo(player.currentMediaItemIndex, C.TIME_UNSET, false)
        controller.player.prepare()
        controller.publishState()
        return
      }
      controller.logInfo("behind live window again within 30s; falling through to reconnect")
    }

    // Returns before any native reconnect; this case was marked eligible for the Dart fallback
    // above.
    if (error.a == 3002) {
      controller.logInfo("malformed live manifest; leaving URL-form fallback to Dart")
      controller.publishState()
      return
    }

    // Non-standard profiles never schedule a reconnect from here.
    if (controller.playbackProfile != PlaybackProfile.LIVE) {
      controller.logInfo("preview player error $errorCode; leaving reconnect to the next settled focus")
      controller.publishState()
      return
    }

    if (FeatureFlags.isAmazonDevice() &&
      controller.playbackProfile == PlaybackProfile.LIVE &&
      controller.viewMode == SurfaceRole.STANDARD &&
      controller.started &&
      controller.renderedThisSession &&
      error.a == 2000
    ) {
      // Checks the error itself plus up to seven causes for a v_2; without one, handling continues
      // down the ladder.
      val terminalSourceFailure = generateSequence(error as Throwable?) { it.cause }
        .take(8)
        .any { it is v_2 }
      if (terminalSourceFailure) {
        controller.stopForTerminalError("hls-playlist-reset", "SOURCE_DELIVERY_EXHAUSTED")
        controller.publishState()
        return
      }
    }

    // A surface-detach or release timeout allows one rebuild; a second one stops for good.
    if (error.a == 1003) {
      var hungMatch = false
      var hungCause: Throwable? = error
      var hungDepth = 0
      while (hungCause != null && hungDepth < 5) {
        val msg = hungCause.message?.lowercase().orEmpty()
        if (msg.contains("detaching surface timed out") || msg.contains("release timed out")) {
          hungMatch = true
          break
        }
        hungCause = hungCause.cause
        hungDepth++
      }
      if (hungMatch) {
        controller.hungPipelineSignals++
        if (controller.hungPipelineSignals >= 2) {
          controller.logError(
            "hung playback pipeline confirmed (signal ${controller.hungPipelineSignals} this episode) — terminal stop instead of further same-layer retries",
            null,
          )
          controller.stopForTerminalError("hung-pipeline:$errorCode", "RECONNECT_EXHAUSTED")
          controller.publishState()
          return
        }
        controller.logInfo("hung-pipeline signal 1/2 (surface-detach/release timeout); allowing one rebuild cycle")
      }
    }

    // Reached only for bad-HTTP errors before the first frame, because 3002 has already returned.
    if (dartUrlFallbackEligible) {
      controller.logInfo("bad HTTP status before first frame; leaving URL fallback to Dart")
      controller.publishState()
      return
    }

    // Permanent 4xx after rendered frames: reprepare once, rotate the URL form on a repeat.
    if (errorCode == "ERROR_CODE_IO_BAD_HTTP_STATUS" && controller.renderedThisSession && FeatureFlags.isAmazonDevice() &&
      controller.viewMode == SurfaceRole.STANDARD
    ) {
      val pending = controller.pendingRequest
      val now = SystemClock.elapsedRealtime()
      // The decision is made under the pending request's lock, so two concurrent errors cannot
      // both find pending.repreparedAt null and both reprepare. The first permanent 4xx stores the time in
      // pending.repreparedAt, and any later one sees it set.
      val action = synchronized(pending) {
        // 408, 429, 5xx and unknown statuses give no action and fall through to the generic
        // reconnect.
        if (httpStatus != null && httpStatus in 400..499 && httpStatus != 408 && httpStatus != 429) {
          pending.healthySince = null
          if (pending.repreparedAt != null) {
            RecoveryAction.ROTATE_URL_FORM
          } else {
            pending.repreparedAt = now
            RecoveryAction.REPREPARE_CURRENT_PLAYER
          }
        } else {
          null
        }
      }
      when (action) {
        null -> {}
        RecoveryAction.REPREPARE_CURRENT_PLAYER -> {
          controller.logInfo("permanent HTTP status after rendered frames; reprepare current player once")
          // Uses the same reason as the generic path, but passes true as the second argument.
          controller.scheduleReconnect("player-error:$errorCode", true)
          controller.publishState()
          return
        }
        RecoveryAction.ROTATE_URL_FORM -> {
          controller.logError(
            "recurring permanent HTTP status after rendered frames; rotate URL form instead of repeating same-source rebuilds",
            null,
          )
          controller.stopForTerminalError("recurring-permanent-http", "RECONNECT_EXHAUSTED")
          controller.publishState()
          return
        }
      }
    }

    // The default for every error that no earlier branch handled.
    controller.scheduleReconnect("player-error:$errorCode", false)
    controller.publishState()
  }

  /**
   * Any non-zero repeat mode calls stallSampler.clear(); mode 0 does nothing.
   */
  override fun f(repeatMode: Int) {
    if (repeatMode != 0) {
      controller.stallSampler.clear()
    }
  }

  override fun n(isLoading: Boolean) {
    controller.logThrottled(
      "isLoading=$isLoading state=${stateName(controller.player.playbackState)} position=${controller.player.currentPosition} buffered=${controller.player.bufferedPosition}"
    )
    controller.refreshState()
  }

  /**
   * Bumps the generation only; the media item and reason are ignored.
   */
  override fun q(mediaItem: g0_2?, reason: Int) {
    controller.generation++
  }

  /**
   * Every playWhenReady=false calls stallSampler.clear(), whatever the reason.
   */
  override fun t(reason: Int, playWhenReady: Boolean) {
    if (!playWhenReady) {
      controller.stallSampler.clear()
    }
    // For reason 2, lifecycleSuppressed mirrors !playWhenReady. The log is written only when
    // suppression turns on, so repeated false events log once, and a later true clears the gate.
    if (reason == 2) {
      val suppressAutoResume = !playWhenReady
      if (!playWhenReady && !controller.lifecycleSuppressed) {
        controller.logInfo(
          "playWhenReady=false reason=audioFocusLoss; gating auto-resume until the next deliberate playback action"
        )
      }
      controller.lifecycleSuppressed = suppressAutoResume
    }
  }

  /**
   * The stall sampler uses mark for the drain mark, times for recent gap times, and escalationBlocked
   * as a flag that blocks escalation. Sessions that fail appScaleEligible() reset the sampler instead of
   * sampling.
   */
  override fun w(playbackState: Int) {
    val sampler = controller.stallSampler
    if (!controller.appScaleEligible()) {
      sampler.clear()
    } else {
      // Marks the moment the buffer ran dry; once ready again, the position jump beyond the
      // elapsed time is a timeline gap. Repeated gaps are handed to TimelineGapTask.
      val now = SystemClock.elapsedRealtime()
      // In state 2 with at most 100 ms buffered ahead, a mark is set; with more buffer in state 2,
      // the mark is cleared. State 3 consumes the mark, and any other state clears it.
      if (playbackState != 2) {
        if (playbackState != 3) {
          sampler.mark = null
        } else {
          val position = maxOf(controller.player.currentPosition, 0L)
          @Suppress("UNCHECKED_CAST")
          val gapTimes = sampler.times as ArrayDeque<Long>
          val mark = sampler.mark as DrainedBufferEpisode?
          val gap: TimelineGapObservation?
          if (mark == null) {
            gap = null
          } else {
            sampler.mark = null
            val elapsed = now - mark.startedAtMs
            // The gap is the position advance minus the elapsed time. For example, a mark at
            // position 60000 and realtime 1000, then ready at realtime 3000 and position 67000,
            // gives 67000 - 60000 - 2000 = 5000, which is recorded. A position of 63000 would give
            // 1000, which is ignored.
            val gapMs = position - mark.positionMs - elapsed
            if (gapMs < 3000L) {
              gap = null
            } else {
              // Keeps a 10-minute sliding window, so escalation needs this gap plus at least one
              // earlier gap within 600000 ms, and sampler.escalationBlocked must be false.
              while (gapTimes.isNotEmpty() && now - gapTimes.first() > 600000L) {
                gapTimes.removeFirst()
              }
              gapTimes.addLast(now)
              gap = TimelineGapObservation(gapMs, !sampler.escalationBlocked && gapTimes.size >= 2)
            }
          }
          if (gap != null) {
            controller.logInfo("material live timeline gap gapMs=${gap.gapMs} recorded")
            if (gap.shouldHandOff) {
              val epoch = controller.sourceEpoch
              val player = controller.player
              // The source epoch is captured now, so the task receives the epoch that was current
              // when the gap was seen.
              controller.mainHandler.post(TimelineGapTask(controller, epoch, 4, player))
            }
          }
        }
      } else if (maxOf(controller.player.bufferedPosition - controller.player.currentPosition, 0L) <= 100L) {
        // Only the first qualifying buffering callback sets the mark, so the elapsed time is
        // measured from the earliest drain.
        val position = maxOf(controller.player.currentPosition, 0L)
        if (sampler.mark == null) {
          sampler.mark = DrainedBufferEpisode(position, now)
        }
      } else {
        sampler.mark = null
      }
    }

    // Every state except 2 resets the buffer tracker and the visual sampler's fields.
    if (playbackState != 2) {
      controller.bufferTracker.reset()
      val visualSampler = controller.visualSampler
      visualSampler.lastValue = null
      visualSampler.noMotion = false
    }
    if (playbackState != 2 && playbackState != 3) {
      controller.recoveryRequested = false
      controller.lastRenderedAt = null
      controller.clearStallMarks()
      // In state 4 with playWhenReady true, and only if no terminal stop has been issued: with isAmazonDevice() on
      // and the session started, a STANDARD view stops terminally and other views reconnect.
      // Without both conditions, it always reconnects.
      if (playbackState == 4 && controller.player.playWhenReady) {
        if (!controller.terminalStopIssued) {
          controller.logError(
            "live stream ENDED unexpectedly (upstream live source ended) — treating as error, scheduling reconnect",
            null,
          )
          if (controller.started && FeatureFlags.isAmazonDevice()) {
            if (controller.viewMode == SurfaceRole.STANDARD) {
              controller.stopForTerminalError("live-source-ended-with-alternative", "SOURCE_DELIVERY_EXHAUSTED")
            } else {
              controller.scheduleReconnect("live-stream-ended", false)
            }
          } else {
            controller.scheduleReconnect("live-stream-ended", false)
          }
        }
      }
    } else if (playbackState != 3) {
      val bufferedAhead = maxOf(controller.player.bufferedPosition - controller.player.currentPosition, 0L)
      // For example, 5000 ms buffered ahead sets the flag, stamps lastRenderedAt and clears the
      // stall marks. With 9000 ms, the flag is cleared and lastRenderedAt is left untouched.
      val lowBuffer = bufferedAhead < 8000L
      controller.recoveryRequested = lowBuffer
      if (lowBuffer) {
        controller.lastRenderedAt = SystemClock.elapsedRealtime()
        controller.clearStallMarks()
      }
    } else {
      // State 3 after a low-buffer episode clears the flag once and stamps lastRenderedAt again.
      if (controller.recoveryRequested) {
        controller.recoveryRequested = false
        controller.lastRenderedAt = SystemClock.elapsedRealtime()
      }
    }

    val stateLabel = "playbackState=${stateName(playbackState)}"
    val isLoading = controller.player.isLoading
    val position = controller.player.currentPosition
    val buffered = controller.player.bufferedPosition
    // When the session has no URL, the value read from the player is logged instead.
    val url = controller.url ?: controller.player.currentMediaItem?.b?.a
    controller.logThrottled("$stateLabel isLoading=$isLoading position=$position buffered=$buffered url=$url")
    controller.refreshState()
  }

  /**
   * Bumps the generation only; the reason and both positions are ignored.
   */
  override fun x(
    reason: Int,
    from: t0_2?,
    to: t0_2?
  ) {
    controller.generation++
  }
}
