/*
 * Routes remote-control key events and drives playback sessions through the activity lifecycle.
 * dispatchKeyEvent works out which remote sent a key from the input device name and reports
 * changes over channel. It then hands play, pause and play/pause keys to
 * mediaSessionHandler.forwardMediaKey. onPause pauses the live and VOD managers, and onStop stops
 * live sessions but only pauses VOD ones. onResume restarts live sessions that an activity pause
 * interrupted, unless PlaybackPolicy is enabled. onDestroy detaches every channel handler, shuts
 * down executors and releases sessions, and checks lateinit managers with isInitialized before
 * use.
 */
package com.lorlatra.app

import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import android.view.InputDevice
import android.view.KeyEvent
import bridge.ActivityBridge
import platform.KeepScreenOnSwitch
import display.DisplayModeHelper
import host.BaseActivity
import io.flutter.plugin.common.MethodChannel
import media.MediaSessionHandler
import smb.NetworkMediaPlugin
import options.OptionsBuilder
import app.casting.LocalCastingReceiver
import io.flutter.embedding.engine.loader.FlutterLoader
import app.casting.CastingSession
import app.casting.DeviceIdentityHandler
import app.casting.PlatformCallHandler
import app.casting.RoutePickerHandler
import app.codec.FlexibleHandler
import app.player.PlayerViewFactory2
import power.SleepController
import selfupdate.SelfUpdateHandler
import smb.SmbSessionRegistry
import unnamed.Wakelock
import unnamed.WakelockPlusApiSetup
import vlcplayer.VlcPlayerHandler
import wj.AssetResolver
import wj.VlcViewFactory
import platform.MediaCallbacks
import platform.UiRunnable
import playback.PlaybackStopRegistry
import app.player.LiveMediaPlugin as LivePlaybackManager
import app.player.FeatureFlags as PlaybackPolicy
import app.player.VodPlayerManager as VodPlaybackManager
import support.LazyFactory
import util.RemoteEventReceiver

class MainActivity : BaseActivity() {
    companion object {
        private const val TAG = "LorlaTraMainActivity"

        @JvmField
        val INITIAL_STATE = 0
    }

    // Reports the active remote type via "activeRemoteChanged".
    @JvmField
    var channel: MethodChannel? = null
    @JvmField
    var receiverRegistered = false
    @JvmField
    var skipResume = false

    @JvmField
    var castingReceiver: LocalCastingReceiver? = null
    @JvmField
    var mediaCallbacks: MediaCallbacks? = null

    /**
     * Key events that arrive before this is assigned skip the media-key mapping and go to default
     * dispatch, because every use checks isInitialized first.
     */
    lateinit var mediaSessionHandler: MediaSessionHandler

    /**
     * Both managers are lateinit and each lifecycle method checks them separately, so either one
     * may exist without the other.
     */
    lateinit var media3VodPlaybackManager: VodPlaybackManager
    lateinit var media3LivePlaybackManager: LivePlaybackManager

    @JvmField
    var networkMediaPlugin: NetworkMediaPlugin? = null

    @JvmField
    val keepScreenOn = KeepScreenOnSwitch(this)
    @JvmField
    val bridge: ActivityBridge = ActivityBridge(27, this, keepScreenOn, false)
    @JvmField
    val eventLog: OptionsBuilder = OptionsBuilder(26, false)
    /**
     * onDestroy disposes it, detaches its channel handler and sets the channel to null.
     */
    @JvmField
    val displayModeHelper = DisplayModeHelper().apply { activity = this@MainActivity }
    @JvmField
    val lazyHelper = lazy(LazyFactory(this, 2))
    @JvmField
    val deviceIdentityChannelName = "com.lorlatra.app/device_identity"
    @JvmField
    val activeRemoteChannelName = "com.lorlatra.app/active_remote"

    // Tracks which remote sent the last keypress; updated in dispatchKeyEvent.
    @JvmField
    var activeRemote = "unknown"

    @JvmField
    val remoteReceiver = RemoteEventReceiver(this, 2)

    /**
     * The start: the Flutter activity hands over the engine's messenger, and every part that the
     * Flutter side calls is made and set going on it. Channels whose names the code gives keep
     * them; the others are com.lorlatra.app/<purpose>.
     */
    override fun configureFlutterEngine(messenger: uh.e_2) {
        mediaSessionHandler = MediaSessionHandler(this, messenger)
        media3LivePlaybackManager = LivePlaybackManager(this, messenger)
        media3VodPlaybackManager = VodPlaybackManager(this, messenger)
        // One registry: the SMB channel's sessions are the ones smbmedia:// playback reads.
        val smbSessions = SmbSessionRegistry()
        networkMediaPlugin = NetworkMediaPlugin(messenger, smbSessions)
        media3VodPlaybackManager.errorListener = smbSessions
        castingReceiver = LocalCastingReceiver(this, messenger)
        MethodChannel(messenger, deviceIdentityChannelName).setMethodCallHandler(DeviceIdentityHandler(this, 0))
        channel = MethodChannel(messenger, activeRemoteChannelName).apply {
            setMethodCallHandler(DeviceIdentityHandler(this@MainActivity, 1))
        }
        val vlcApi = VlcPlayerHandler(12)
        vlcApi.secondary = AssetResolver(VlcPlayerHandler.getInstance().primary as FlutterLoader)
        vlcApi.tertiary = vlcApi.secondary
        VlcPlayerHandler.setUp(messenger, vlcApi)
        WakelockPlusApiSetup.setUp(WakelockPlusApiSetup.instance, messenger, Wakelock(this))
        registerViewFactory("com.lorlatra.app/vodPlayerView", media3VodPlaybackManager.foregroundWatcher)
        registerViewFactory("com.lorlatra.app/livePlayerView", PlayerViewFactory2(media3LivePlaybackManager))
        registerViewFactory(VlcViewFactory.VIEW_TYPE, VlcViewFactory(vlcApi))
        displayModeHelper.channel = MethodChannel(messenger, "com.lorlatra.app/diagnostics").apply {
            setMethodCallHandler(PlatformCallHandler(displayModeHelper, 6))
        }
        for ((purpose, handler) in listOf(
            "self_update" to PlatformCallHandler(SelfUpdateHandler(this), 0),
            "display_mode" to PlatformCallHandler(displayModeHelper, 1),
            "cast_sender" to PlatformCallHandler(CastingSession(this), 2),
            "route_picker" to PlatformCallHandler(RoutePickerHandler(this), 5),
            "keep_screen_on" to PlatformCallHandler(keepScreenOn, 7),
            "sleep" to PlatformCallHandler(SleepController(this), 8),
            "log" to FlexibleHandler(0),
        )) {
            MethodChannel(messenger, "com.lorlatra.app/$purpose").setMethodCallHandler(handler)
        }
        registerReceiver(remoteReceiver, IntentFilter(Intent.ACTION_MEDIA_BUTTON))
        receiverRegistered = true
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Fall back to looking up the device by id when the event carries none.
        val device = event.device ?: InputDevice.getDevice(event.deviceId)
        val deviceName = device?.name

        if (deviceName != null) {
            // Matching ignores case, and the first matching branch wins: a name containing both
            // "SOFA" and "FireTV" maps to "u3". A name matching none of the substrings leaves
            // activeRemote unchanged.
            val detected = when {
                deviceName.contains("SOFA", ignoreCase = true) -> "u3"
                deviceName.contains("U3", ignoreCase = true) -> "u3"
                deviceName.contains("Fire TV", ignoreCase = true) -> "fireTv"
                deviceName.contains("FireTV", ignoreCase = true) -> "fireTv"
                else -> null
            }
            // Only a change is reported, so further keys from the same remote send nothing. If
            // channel is null, the new value is still stored but not sent.
            if (detected != null && detected != activeRemote) {
                activeRemote = detected
                channel?.invokeMethod(
                        "activeRemoteChanged",
                        activeRemote,
                        null
                )
            }
        }

        if (::mediaSessionHandler.isInitialized) {
            val handler = mediaSessionHandler
            // While the handler is disabled, media keys are not consumed and go through normal
            // dispatch.
            if (handler.enabled) {
                val mapped = when (event.keyCode) {
                    KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> "playPause"
                    KeyEvent.KEYCODE_MEDIA_PLAY -> "play"
                    KeyEvent.KEYCODE_MEDIA_PAUSE -> "pause"
                    else -> null
                }
                if (mapped != null) {
                    // Only the first down press is forwarded, so a held key (repeatCount > 0) or
                    // the matching up event cannot trigger another toggle.
                    if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                        handler.forwardMediaKey(mapped, "hardware")
                    }
                    // Consume both down and up events of the mapped media keys.
                    return true
                }
            }
        }
        // Reached by every unmapped key, and by all keys when no enabled handler exists.
        return super.dispatchKeyEvent(event)
    }

    public override fun onDestroy() {
        // Each component has its channel handler detached before its work is cancelled or its
        // executors shut down, so no new calls are dispatched during teardown.
        val callbacks = mediaCallbacks
        if (callbacks != null) {
            callbacks.channel.setMethodCallHandler(null)
            callbacks.cancelAll()
            callbacks.workerExecutor.shutdown()
            callbacks.callbackExecutor.shutdown()
        }
        mediaCallbacks = null
        val receiver = castingReceiver
        if (receiver != null) {
            // running is cleared before listening stops and sockets close. This executor uses
            // shutdownNow, which interrupts running tasks, while the mediaCallbacks executors use
            // shutdown.
            receiver.running = false
            receiver.stopListening()
            receiver.closeSockets()
            receiver.channel.setMethodCallHandler(null)
            receiver.executor.shutdownNow()
        }
        castingReceiver = null
        networkMediaPlugin?.close()
        // Clearing the reference after close means a repeated onDestroy will not close the plugin
        // again.
        networkMediaPlugin = null
        if (receiverRegistered) {
            try {
                // Context.unregisterReceiver throws IllegalArgumentException for a receiver that
                // is not registered; it is swallowed so the rest of teardown still runs.
                unregisterReceiver(remoteReceiver)
            } catch (ignored: IllegalArgumentException) {
                // already unregistered
            }
            receiverRegistered = false
        }
        displayModeHelper.dispose()
        (displayModeHelper.channel as MethodChannel?)?.setMethodCallHandler(null)
        displayModeHelper.channel = null
        // Clears keepScreenOn.enabled, then posts UiRunnable kind 1, the same runnable onPause posts.
        keepScreenOn.enabled = false
        runOnUiThread(UiRunnable(keepScreenOn, 1))
        if (::mediaSessionHandler.isInitialized) {
            mediaSessionHandler.release()
        }
        if (::media3VodPlaybackManager.isInitialized) {
            val vodPlaybackManager = media3VodPlaybackManager
            // Removing stopListener from the shared PlaybackStopRegistry keeps the registry from
            // calling this manager after the activity is gone.
            PlaybackStopRegistry.listeners.remove(vodPlaybackManager.lifecycleListener)
            vodPlaybackManager.methodChannel.setMethodCallHandler(null)
            vodPlaybackManager.eventChannel.setStreamHandler(null)
            val sessions = vodPlaybackManager.players
            // Walks a copy (toList) so releasing sessions cannot disturb the map during iteration;
            // the map is cleared only afterwards.
            for (session in sessions.values.toList()) {
                session.dispose()
            }
            sessions.clear()
            vodPlaybackManager.eventSink = null
        }
        if (::media3LivePlaybackManager.isInitialized) {
            val livePlaybackManager = media3LivePlaybackManager
            PlaybackStopRegistry.listeners.remove(livePlaybackManager.lifecycleCallback)
            livePlaybackManager.methodChannel.setMethodCallHandler(null)
            livePlaybackManager.eventChannel.setStreamHandler(null)
            val sessions = livePlaybackManager.players
            for (session in sessions.values.toList()) {
                session.release()
            }
            sessions.clear()
            livePlaybackManager.eventSink = null
        }
        // super.onDestroy runs last, after all of this activity's own teardown.
        super.onDestroy()
    }

    public override fun onPause() {
        runOnUiThread(UiRunnable(keepScreenOn, 1))
        Log.i(TAG, "onPause — pausing all media sessions")
        // Live sessions are paused before VOD sessions; both calls are skipped for a manager not
        // yet assigned.
        if (::media3LivePlaybackManager.isInitialized) {
            media3LivePlaybackManager.pauseAllPlayers()
        }
        if (::media3VodPlaybackManager.isInitialized) {
            media3VodPlaybackManager.pauseAllOnStop()
        }
        super.onPause()
    }

    public override fun onResume() {
        // super.onResume runs first, unlike onPause and onStop, which call super last.
        super.onResume()
        if (!skipResume) {
            runOnUiThread(UiRunnable(keepScreenOn, 0))
            if (::media3LivePlaybackManager.isInitialized) {
                val livePlaybackManager = media3LivePlaybackManager
                livePlaybackManager.libVlcPresentedInShell = false
                // With the policy enabled, no session is restarted here; each one only republishes
                // its current state.
                if (PlaybackPolicy.isEnabled()) {
                    for (session in livePlaybackManager.players.values) {
                        session.publishState()
                    }
                } else {
                    for (session in livePlaybackManager.players.values) {
                        // Sessions not flagged pausedByActivity are skipped entirely and do not
                        // republish.
                        if (!session.pausedByActivityLifecycle) {
                            continue
                        }
                        val shouldResume = session.playWhenReady
                        // Both flags are cleared before the decision, so each activity pause is
                        // acted on at most once.
                        session.pausedByActivityLifecycle = false
                        session.playWhenReady = false
                        // Example: shouldResume=true, userPaused=false and a non-null url restart
                        // playback. If the user paused or there is no url, the reason is logged
                        // and only the state is republished.
                        if (shouldResume && !session.pausedByUser && session.url != null) {
                            session.logInfo2("resumeFromActivityPause play state=" +
                                    ea.f0_2.getStateString(session.player.playbackState) +
                                    " surfaceAttached=" + session.surfaceAttached)
                            // resumeTimestamp and completed are reset, and playWhenReady is set
                            // before prepare so playback starts once the player is ready.
                            session.resumeTimestamp = 0L
                            session.completed = false
                            session.player.setPlayWhenReady(true)
                            session.player.prepare()
                            session.publishState()
                            continue
                        }
                        val userPaused = session.pausedByUser
                        val hasUrl = session.url != null
                        session.logInfo2("resumeFromActivityPause skipped shouldResume=$shouldResume userPaused=$userPaused hasUrl=$hasUrl")
                        session.publishState()
                    }
                }
            }
        }
    }

    public override fun onStop() {
        if (::media3LivePlaybackManager.isInitialized) {
            // Live sessions are stopped here, not paused, while VOD sessions are only paused, the
            // same as in onPause.
            media3LivePlaybackManager.stopAllPlayers()
        }
        if (::media3VodPlaybackManager.isInitialized) {
            media3VodPlaybackManager.pauseAllOnStop()
        }
        super.onStop()
    }
}
