/*
 * Bundles several unrelated helpers into one class; the constructor used and the stored kind
 * decide which role an instance plays. Every method casts the untyped slots primary, secondary and
 * tertiary to the types its role expects, so calling a method on an instance built for another
 * role throws ClassCastException. In the player role, primary is a LongSparseArray of VlcPlayer
 * objects keyed by player id, and setUp binds each VlcPlayerApi channel to a handler built around
 * such an instance. Other roles cover eta sampling and packing over 256 coefficients, hidden-child
 * tracking for a RecyclerView, key dispatch, URL launching, upload job scheduling, call events and
 * key building.
 */
package vlcplayer

import aead.HostWrapper
import aead.SecretBytes
import a5.PriorityMapping
import io.flutter.embedding.engine.loader.FlutterLoader
import app.bridge2.PendingMap
import c8.SettingsBuilder
import media.TabsIntentBuilder
import db.ResponderCallback
import e9.DefaultValueFactory
import ea.StateChecks
import eh.TextJoiner
import f5.KeyDataChannel
import g2.BitBucket
import g2.ExtractorSource
import g2.InputBuffer
import g2.StreamExtractor
import g7.ByteSequence
import app.buffer.DefaultCodec
import app.buffer.Messenger
import ge.Tracing
import gg.TrackMapReply
import h7.AppInstance
import h9.TaskQueue
import he.InstanceSupplier
import i9.ComponentContext
import j1.DataReader
import kd.LoudnessControllers
import l.CreateMessage
import l6.CollectionChecks
import l6.FixedList
import l6.FixedListBuilder
import l6.ListCursor
import l6.ArrayFixedList
import app.callback.ContextStore
import n4.Priority
import app.player.IdFlagPair
import q4.TransportContextInfo
import app.media.IdValueReply
import app.media.KindedFactory
import app.media.LazySupplier
import app.media.PlayerEventListener
import r2.IdValuePair
import r4.TwoSlot
import r8.EncodingFailure
import r8.TypedEncoder
import r8.ValueEncoder
import s4.InstanceProvider
import app.registry.TypedFunction
import sj.Logging
import t4.LogBatch
import tg.ExtendableDigest
import tg.TextReply
import u3.ItemHolder
import u6.IdRecord
import app.parcel.ActionSettings
import app.parcel.TokenResult
import u8.StreamEncoderContext
import uc.WorkerThreadFactory
import ud.BrowserOptions
import ud.NoActivityException
import ud.UrlLauncherApi
import ud.WebViewOptions
import uh.CountReply
import uj.ValueBox
import v1.IdBox
import v1.LoudnessListener
import v1.LoudnessPolicy
import v7.AuthOwner
import app.dispatch3.CorruptionHandler
import vc.EmbedderResponder
import vc.FlutterHostView
import vc.KeyResponder
import vc.ViewDelegate
import w0.LongReply
import w4.ConfigValue
import w4.Flag
import w4.SchedulerConfig
import w6.SivKey
import w6.SivParameters
import w6.SivVariant
import app.support.shim.RegistrarFunction
import wc.RendererDeviceMap
import wd.CallDeadline
import wd.CallListener
import wd.CallStatus
import wd.HeaderMetadata
import wd.MethodKind
import wd.StatusCode
import wj.AssetResolver
import wj.InfoHolder
import wj.PlayerCallHandler
import wj.PlayerControlHandler
import wj.PlayerLongValue
import wj.PlayerNumberMessage
import wj.PlayerValueMessage
import wj.SlaveTrackMessage
import wj.TrackMapMessage
import wj.VlcPlayer
import x4.SqliteEventStore
import x8.ClockSource
import x8.SchedulerSource
import x8.TimeSource
import x9.DataStoreFactory
import x9.FileProducer
import x9.SessionDataSerializer
import media.source.ExtractorSink
import media.source.UnreadableStreamException
import yd.CallStreamListener
import yd.ClientCallState
import yd.CloseTask
import yd.ListenerTask
import yd.ReadyTask
import yd.RpcProgress
import z6.OutputPrefixes
import z8.ComponentInstance
import z9.InstanceFactory
import z9.LazyValue
import app.cache.MessageChannel

import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.media.LoudnessCodecController
import android.media.MediaCodec
import android.net.Uri
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.text.InputType
import android.text.Selection
import android.text.SpannableStringBuilder
import android.util.Base64
import android.util.Log
import android.util.LongSparseArray
import android.view.KeyEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.RecyclerView

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.v_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth

import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugins.urllauncher.WebViewActivity

import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.GeneralSecurityException
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Executors
import java.util.zip.Adler32
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.RendererDiscoverer
import org.videolan.libvlc.RendererItem
import org.videolan.libvlc.interfaces.IMedia

/**
 * Implements five unrelated interfaces at once; only the methods that match the role the instance
 * was built for can run without a cast failure.
 */
class VlcPlayerHandler : Continuation<Any?, Any?>, UrlLauncherApi, InstanceProvider, InstanceFactory,
    CallStreamListener {

    /**
     * Role code set by the constructor. get() and toString() branch on it, while the other methods
     * ignore it and rely on what the slots hold. Values used here include 0 for coefficients, 1
     * for the child helper, 2 for the auth continuation, 4 for the injector, 8 for keys, 12 for
     * players, 14 for the extractor and 15 for the call listener.
     */
    @JvmField
    val kind: Int

    /**
     * First untyped slot. Depending on the constructor it holds the player LongSparseArray, the
     * 256-entry coefficient IntArray, the HostWrapper, a Context, the responder array or another
     * role object.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second slot, for example the DilithiumEngine, the BitBucket of hidden flags, the chosen
     * StreamExtractor, the set of redispatched key events or the lazily built ComponentInstance.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Third slot, for example the engine's symmetric helper, the list of hidden views, the current
     * Activity, the InputBuffer, the ClientCallState or the active LoudnessCodecController.
     */
    @JvmField
    var tertiary: Any? = null

    /**
     * Stores only the kind. The flag is never read, and all three slots stay null until the caller
     * fills them, as getInstance does right after construction.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    companion object {
        /**
         * Holds the injector built by getInstance; it is null until the first call.
         */
        @JvmField
        var sharedInstance: VlcPlayerHandler? = null

        /**
         * Builds the kind-4 injector on the first call. Primary is a FlutterLoader that owns a new
         * FlutterJNI and a cached thread pool, secondary a KindedFactory, and tertiary the same
         * executor service the loader uses. Later calls return the stored instance without
         * building anything.
         */
        @JvmStatic
        fun getInstance(): VlcPlayerHandler {
            if (sharedInstance == null) {
                val factory = KindedFactory(14)
                val threadFactory = WorkerThreadFactory()
                // Starts the thread factory's count at zero before the pool creates any thread
                // through it.
                threadFactory.threadCount = 0
                // A cached pool creates threads on demand and reuses idle ones; this one executor
                // object is shared by the loader and the injector's tertiary slot.
                val service = Executors.newCachedThreadPool(threadFactory)
                val jni = FlutterJNI()
                val loader = FlutterLoader()
                // The loader starts flagged as neither initialized nor initializing.
                loader.initialized = false
                loader.initializing = false
                loader.flutterJNI = jni
                loader.executorService = service
                // Goes through the two-argument constructor, which leaves every slot null until
                // the three assignments below.
                val injector = VlcPlayerHandler(4, false)
                injector.primary = loader
                injector.secondary = factory
                injector.tertiary = service
                sharedInstance = injector
            }
            return sharedInstance!!
        }

        // Fills coefficients in [-eta, eta] from the low and high nibbles of the buffer, skipping rejected nibbles.
        @JvmStatic
        fun rejectEta(poly: VlcPlayerHandler, offset: Int, length: Int, buffer: ByteArray, bufferLength: Int, eta: Int): Int {
            // count is the number of coefficients written so far and pos is the next buffer byte.
            // The loop ends when length coefficients are written or the buffer is used up, and the
            // return value tells the caller how many it got, which may be fewer than length.
            var count = 0
            var pos = 0
            while (count < length && pos < bufferLength) {
                val value = buffer[pos]
                // Each byte yields two candidates, low nibble first, so coefficient order follows
                // byte order; the high nibble masks with 0xff before shifting so a negative byte
                // cannot sign-extend, keeping high in 0..15.
                val low = value.toInt() and 0xf
                pos++
                val high = (value.toInt() and 0xff) shr 4
                // For eta 2 a nibble is accepted only below 15, and (n * 205) shr 10 equals n / 5
                // for n in 0..14, so the stored value is 2 minus n mod 5, in -2..2. Example: low
                // 13 gives 2665 shr 10 = 2, 13 - 10 = 3, coefficient -1.
                if (eta == 2) {
                    if (low < 15) {
                        (poly.primary as IntArray)[offset + count] = 2 - (low - ((low * 205) shr 10) * 5)
                        count++
                    }
                    // The high nibble is skipped when rejected or when the low nibble just filled
                    // the last requested slot, which keeps writes inside offset..offset + length.
                    if (high >= 15 || count >= length) {
                        continue
                    }
                    (poly.primary as IntArray)[offset + count] = 2 - (high - ((high * 205) shr 10) * 5)
                } else {
                    // Any eta other than 2 or 4 walks the whole buffer without writing anything,
                    // so the call returns 0.
                    if (eta != 4) {
                        continue
                    }
                    // For eta 4 nibbles 0..8 are accepted and mapped to 4 - n, giving -4..4;
                    // nibbles 9..15 are dropped. Example: byte 0x93 has low 3, stored as 1, and
                    // high 9, rejected.
                    if (low < 9) {
                        (poly.primary as IntArray)[offset + count] = 4 - low
                        count++
                    }
                    if (high >= 9 || count >= length) {
                        continue
                    }
                    (poly.primary as IntArray)[offset + count] = 4 - high
                }
                // Counts the accepted high nibble; both branches reach this line only after
                // writing it.
                count++
            }
            return count
        }

        // Reads 23-bit little-endian values and keeps those below the modulus 8380417.
        @JvmStatic
        fun rejectUniform(poly: VlcPlayerHandler, offset: Int, length: Int, buffer: ByteArray, bufferLength: Int): Int {
            // Like rejectEta, returns how many coefficients were written, which can be fewer than
            // length when the buffer runs out.
            var count = 0
            var pos = 0
            while (count < length) {
                val next = pos + 3
                // Stops before an incomplete 3-byte group, so one or two trailing bytes are
                // ignored.
                if (next > bufferLength) {
                    break
                }
                val second = pos + 1
                val first = buffer[pos].toInt() and 0xff
                // pos now points at the third byte of the group; it jumps to next once the group
                // is handled.
                pos += 2
                val lowBytes = ((buffer[second].toInt() and 0xff) shl 8) or first
                // Bytes combine little-endian and the mask drops the top bit of the third byte,
                // leaving 0..8388607. Example: bytes 01 02 83 give 0x830201, masked to 0x030201 =
                // 197121, which is kept.
                val value = (((buffer[pos].toInt() and 0xff) shl 16) or lowBytes) and 0x7fffff
                // Values from 8380417 up to 8388607 are rejected; their three bytes are still
                // consumed.
                if (value < 8380417) {
                    (poly.primary as IntArray)[offset + count] = value
                    count++
                }
                pos = next
            }
            return count
        }

        /**
         * Copies each entry into a Bundle with putString. Keys are cast to String and values to
         * String?, so a map holding other types throws ClassCastException; an empty map gives an
         * empty Bundle.
         */
        @JvmStatic
        fun toBundle(map: Map<*, *>): Bundle {
            val bundle = Bundle()
            for (key in map.keys as Set<String>) {
                bundle.putString(key, map[key] as String?)
            }
            return bundle
        }

        /**
         * Registers one MessageChannel per VlcPlayerApi method on the messenger. With a non-null
         * api, each channel gets a PlayerCallHandler or PlayerControlHandler built from the api
         * and an integer; with null, every channel's handler is set to null. The same integer
         * appears with both handler classes on different channels, for example 11 for seekTo and
         * setVolume, so only the class and integer together tell channels apart.
         */
        @JvmStatic
        fun setUp(messenger: Messenger, api: VlcPlayerHandler?) {
            // Every channel gets its own DefaultCodec and the same trailing arguments, null and
            // 14; the name is the Pigeon-style dev.flutter.pigeon.VlcPlayerApi prefix plus the
            // method name.
            val initializeChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.initialize", DefaultCodec(), null, 14)
            if (api != null) {
                initializeChannel.setMessageHandler(PlayerCallHandler(api, 0))
            } else {
                initializeChannel.setMessageHandler(null)
            }
            val createChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.create", DefaultCodec(), null, 14)
            if (api != null) {
                createChannel.setMessageHandler(PlayerCallHandler(api, 2))
            } else {
                createChannel.setMessageHandler(null)
            }
            val disposeChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.dispose", DefaultCodec(), null, 14)
            if (api != null) {
                disposeChannel.setMessageHandler(PlayerCallHandler(api, 14))
            } else {
                disposeChannel.setMessageHandler(null)
            }
            val setStreamUrlChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setStreamUrl", DefaultCodec(), null, 14)
            if (api != null) {
                setStreamUrlChannel.setMessageHandler(PlayerCallHandler(api, 26))
            } else {
                setStreamUrlChannel.setMessageHandler(null)
            }
            val playChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.play", DefaultCodec(), null, 14)
            if (api != null) {
                playChannel.setMessageHandler(PlayerControlHandler(api, 5))
            } else {
                playChannel.setMessageHandler(null)
            }
            val pauseChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.pause", DefaultCodec(), null, 14)
            if (api != null) {
                pauseChannel.setMessageHandler(PlayerControlHandler(api, 6))
            } else {
                pauseChannel.setMessageHandler(null)
            }
            val stopChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.stop", DefaultCodec(), null, 14)
            if (api != null) {
                stopChannel.setMessageHandler(PlayerControlHandler(api, 7))
            } else {
                stopChannel.setMessageHandler(null)
            }
            val isPlayingChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.isPlaying", DefaultCodec(), null, 14)
            if (api != null) {
                isPlayingChannel.setMessageHandler(PlayerControlHandler(api, 8))
            } else {
                isPlayingChannel.setMessageHandler(null)
            }
            val isSeekableChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.isSeekable", DefaultCodec(), null, 14)
            if (api != null) {
                isSeekableChannel.setMessageHandler(PlayerControlHandler(api, 9))
            } else {
                isSeekableChannel.setMessageHandler(null)
            }
            val setLoopingChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setLooping", DefaultCodec(), null, 14)
            if (api != null) {
                setLoopingChannel.setMessageHandler(PlayerControlHandler(api, 10))
            } else {
                setLoopingChannel.setMessageHandler(null)
            }
            val seekToChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.seekTo", DefaultCodec(), null, 14)
            if (api != null) {
                seekToChannel.setMessageHandler(PlayerCallHandler(api, 11))
            } else {
                seekToChannel.setMessageHandler(null)
            }
            val positionChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.position", DefaultCodec(), null, 14)
            if (api != null) {
                positionChannel.setMessageHandler(PlayerCallHandler(api, 22))
            } else {
                positionChannel.setMessageHandler(null)
            }
            val durationChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.duration", DefaultCodec(), null, 14)
            if (api != null) {
                durationChannel.setMessageHandler(PlayerControlHandler(api, 3))
            } else {
                durationChannel.setMessageHandler(null)
            }
            val setVolumeChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setVolume", DefaultCodec(), null, 14)
            if (api != null) {
                setVolumeChannel.setMessageHandler(PlayerControlHandler(api, 11))
            } else {
                setVolumeChannel.setMessageHandler(null)
            }
            val getVolumeChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getVolume", DefaultCodec(), null, 14)
            if (api != null) {
                getVolumeChannel.setMessageHandler(PlayerControlHandler(api, 12))
            } else {
                getVolumeChannel.setMessageHandler(null)
            }
            val setPlaybackSpeedChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setPlaybackSpeed", DefaultCodec(), null, 14)
            if (api != null) {
                setPlaybackSpeedChannel.setMessageHandler(PlayerControlHandler(api, 13))
            } else {
                setPlaybackSpeedChannel.setMessageHandler(null)
            }
            val getPlaybackSpeedChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getPlaybackSpeed", DefaultCodec(), null, 14)
            if (api != null) {
                getPlaybackSpeedChannel.setMessageHandler(PlayerControlHandler(api, 14))
            } else {
                getPlaybackSpeedChannel.setMessageHandler(null)
            }
            val takeSnapshotChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.takeSnapshot", DefaultCodec(), null, 14)
            if (api != null) {
                takeSnapshotChannel.setMessageHandler(PlayerControlHandler(api, 15))
            } else {
                takeSnapshotChannel.setMessageHandler(null)
            }
            val getSpuTracksCountChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getSpuTracksCount", DefaultCodec(), null, 14)
            if (api != null) {
                getSpuTracksCountChannel.setMessageHandler(PlayerControlHandler(api, 16))
            } else {
                getSpuTracksCountChannel.setMessageHandler(null)
            }
            val getSpuTracksChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getSpuTracks", DefaultCodec(), null, 14)
            if (api != null) {
                getSpuTracksChannel.setMessageHandler(PlayerCallHandler(api, 1))
            } else {
                getSpuTracksChannel.setMessageHandler(null)
            }
            val setSpuTrackChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setSpuTrack", DefaultCodec(), null, 14)
            if (api != null) {
                setSpuTrackChannel.setMessageHandler(PlayerCallHandler(api, 3))
            } else {
                setSpuTrackChannel.setMessageHandler(null)
            }
            val getSpuTrackChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getSpuTrack", DefaultCodec(), null, 14)
            if (api != null) {
                getSpuTrackChannel.setMessageHandler(PlayerCallHandler(api, 4))
            } else {
                getSpuTrackChannel.setMessageHandler(null)
            }
            val setSpuDelayChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setSpuDelay", DefaultCodec(), null, 14)
            if (api != null) {
                setSpuDelayChannel.setMessageHandler(PlayerCallHandler(api, 5))
            } else {
                setSpuDelayChannel.setMessageHandler(null)
            }
            val getSpuDelayChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getSpuDelay", DefaultCodec(), null, 14)
            if (api != null) {
                getSpuDelayChannel.setMessageHandler(PlayerCallHandler(api, 6))
            } else {
                getSpuDelayChannel.setMessageHandler(null)
            }
            val addSubtitleTrackChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.addSubtitleTrack", DefaultCodec(), null, 14)
            if (api != null) {
                addSubtitleTrackChannel.setMessageHandler(PlayerCallHandler(api, 7))
            } else {
                addSubtitleTrackChannel.setMessageHandler(null)
            }
            val getAudioTracksCountChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getAudioTracksCount", DefaultCodec(), null, 14)
            if (api != null) {
                getAudioTracksCountChannel.setMessageHandler(PlayerCallHandler(api, 8))
            } else {
                getAudioTracksCountChannel.setMessageHandler(null)
            }
            val getAudioTracksChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getAudioTracks", DefaultCodec(), null, 14)
            if (api != null) {
                getAudioTracksChannel.setMessageHandler(PlayerCallHandler(api, 9))
            } else {
                getAudioTracksChannel.setMessageHandler(null)
            }
            val setAudioTrackChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setAudioTrack", DefaultCodec(), null, 14)
            if (api != null) {
                setAudioTrackChannel.setMessageHandler(PlayerCallHandler(api, 10))
            } else {
                setAudioTrackChannel.setMessageHandler(null)
            }
            val getAudioTrackChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getAudioTrack", DefaultCodec(), null, 14)
            if (api != null) {
                getAudioTrackChannel.setMessageHandler(PlayerCallHandler(api, 12))
            } else {
                getAudioTrackChannel.setMessageHandler(null)
            }
            val setAudioDelayChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setAudioDelay", DefaultCodec(), null, 14)
            if (api != null) {
                setAudioDelayChannel.setMessageHandler(PlayerCallHandler(api, 13))
            } else {
                setAudioDelayChannel.setMessageHandler(null)
            }
            val getAudioDelayChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getAudioDelay", DefaultCodec(), null, 14)
            if (api != null) {
                getAudioDelayChannel.setMessageHandler(PlayerCallHandler(api, 15))
            } else {
                getAudioDelayChannel.setMessageHandler(null)
            }
            val addAudioTrackChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.addAudioTrack", DefaultCodec(), null, 14)
            if (api != null) {
                addAudioTrackChannel.setMessageHandler(PlayerCallHandler(api, 16))
            } else {
                addAudioTrackChannel.setMessageHandler(null)
            }
            val getVideoTracksCountChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getVideoTracksCount", DefaultCodec(), null, 14)
            if (api != null) {
                getVideoTracksCountChannel.setMessageHandler(PlayerCallHandler(api, 17))
            } else {
                getVideoTracksCountChannel.setMessageHandler(null)
            }
            val getVideoTracksChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getVideoTracks", DefaultCodec(), null, 14)
            if (api != null) {
                getVideoTracksChannel.setMessageHandler(PlayerCallHandler(api, 18))
            } else {
                getVideoTracksChannel.setMessageHandler(null)
            }
            val setVideoTrackChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setVideoTrack", DefaultCodec(), null, 14)
            if (api != null) {
                setVideoTrackChannel.setMessageHandler(PlayerCallHandler(api, 19))
            } else {
                setVideoTrackChannel.setMessageHandler(null)
            }
            val getVideoTrackChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getVideoTrack", DefaultCodec(), null, 14)
            if (api != null) {
                getVideoTrackChannel.setMessageHandler(PlayerCallHandler(api, 20))
            } else {
                getVideoTrackChannel.setMessageHandler(null)
            }
            val setVideoScaleChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setVideoScale", DefaultCodec(), null, 14)
            if (api != null) {
                setVideoScaleChannel.setMessageHandler(PlayerCallHandler(api, 21))
            } else {
                setVideoScaleChannel.setMessageHandler(null)
            }
            val getVideoScaleChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getVideoScale", DefaultCodec(), null, 14)
            if (api != null) {
                getVideoScaleChannel.setMessageHandler(PlayerCallHandler(api, 23))
            } else {
                getVideoScaleChannel.setMessageHandler(null)
            }
            val setVideoAspectRatioChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setVideoAspectRatio", DefaultCodec(), null, 14)
            if (api != null) {
                setVideoAspectRatioChannel.setMessageHandler(PlayerCallHandler(api, 24))
            } else {
                setVideoAspectRatioChannel.setMessageHandler(null)
            }
            val getVideoAspectRatioChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getVideoAspectRatio", DefaultCodec(), null, 14)
            if (api != null) {
                getVideoAspectRatioChannel.setMessageHandler(PlayerCallHandler(api, 25))
            } else {
                getVideoAspectRatioChannel.setMessageHandler(null)
            }
            val getAvailableRendererServicesChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getAvailableRendererServices", DefaultCodec(), null,
                14)
            if (api != null) {
                getAvailableRendererServicesChannel.setMessageHandler(PlayerCallHandler(api, 27))
            } else {
                getAvailableRendererServicesChannel.setMessageHandler(null)
            }
            val startRendererScanningChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.startRendererScanning", DefaultCodec(), null, 14)
            if (api != null) {
                startRendererScanningChannel.setMessageHandler(PlayerCallHandler(api, 28))
            } else {
                startRendererScanningChannel.setMessageHandler(null)
            }
            val stopRendererScanningChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.stopRendererScanning", DefaultCodec(), null, 14)
            if (api != null) {
                stopRendererScanningChannel.setMessageHandler(PlayerCallHandler(api, 29))
            } else {
                stopRendererScanningChannel.setMessageHandler(null)
            }
            val getRendererDevicesChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getRendererDevices", DefaultCodec(), null, 14)
            if (api != null) {
                // The renderer and recording channels use PlayerControlHandler with 0, 1, 2 and 4,
                // integers that PlayerCallHandler also uses for other channels.
                getRendererDevicesChannel.setMessageHandler(PlayerControlHandler(api, 0))
            } else {
                getRendererDevicesChannel.setMessageHandler(null)
            }
            val castToRendererChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.castToRenderer", DefaultCodec(), null, 14)
            if (api != null) {
                castToRendererChannel.setMessageHandler(PlayerControlHandler(api, 1))
            } else {
                castToRendererChannel.setMessageHandler(null)
            }
            val startRecordingChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.startRecording", DefaultCodec(), null, 14)
            if (api != null) {
                startRecordingChannel.setMessageHandler(PlayerControlHandler(api, 2))
            } else {
                startRecordingChannel.setMessageHandler(null)
            }
            val stopRecordingChannel = MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.stopRecording", DefaultCodec(), null, 14)
            if (api != null) {
                stopRecordingChannel.setMessageHandler(PlayerControlHandler(api, 4))
            } else {
                stopRecordingChannel.setMessageHandler(null)
            }
        }
    }

    /**
     * Looks the player up by the id carried in message.value; an id with no entry makes the
     * non-null cast throw instead of producing a default. Reports -1.0 when no MediaPlayer exists
     * yet, otherwise the rate widened to Double.
     */
    fun getPlaybackSpeed(message: ValueBox): IdValueReply {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = IdValueReply(10)
        val mediaPlayer = player.mediaPlayer
        reply.value = (if (mediaPlayer == null) -1.0f else mediaPlayer.rate).toDouble()
        return reply
    }

    /**
     * Returns a RendererDeviceMap whose devices map starts empty. rendererItems may still be null
     * here, for example before startRendererScanning has created the list.
     */
    fun getRendererDevices(message: ValueBox): RendererDeviceMap {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val result = RendererDeviceMap()
        val devices = HashMap<Any?, Any?>()
        val items = player.rendererItems as ArrayList<*>?
        if (items != null) {
            for (item in items) {
                devices[(item as RendererItem).name] = item.displayName
            }
        }
        result.devices = devices
        return result
    }

    /**
     * -1 when no MediaPlayer exists, otherwise the Long returned by m(); getAudioDelay uses the
     * same sentinel.
     */
    fun getSpuDelay(message: ValueBox): PlayerValueMessage {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = PlayerValueMessage()
        val mediaPlayer = player.mediaPlayer
        reply.value = if (mediaPlayer == null) -1L else mediaPlayer.m()
        return reply
    }

    /**
     * The number of the selected subtitle track from l(2); -1 without a MediaPlayer or a selected
     * track.
     */
    fun getSpuTrack(message: ValueBox): PlayerNumberMessage {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = PlayerNumberMessage(0)
        val mediaPlayer = player.mediaPlayer
        reply.value = -1L
        if (mediaPlayer != null) {
            reply.value = mediaPlayer.l(2)?.let { trackNumber(it) } ?: -1L
        }
        return reply
    }

    /**
     * Same as getSpuTrack with l(1), for the video track.
     */
    fun getVideoTrack(message: ValueBox): PlayerLongValue {
        val mediaPlayer = ((primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer).mediaPlayer
        val reply = PlayerLongValue(0)
        reply.value = mediaPlayer?.l(1)?.let { trackNumber(it) } ?: -1L
        return reply
    }

    // A track's number: the part of its id after the type, as in "spu/3".
    private fun trackNumber(track: IMedia.Track) = track.id.substringAfter('/').toLong()

    /**
     * Without a MediaPlayer the tracks map is empty; with one, n(2) supplies the track array, and
     * a null or empty array also leaves the map empty.
     */
    fun getSpuTracks(message: ValueBox): TrackMapReply {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = TrackMapReply()
        val mediaPlayer = player.mediaPlayer
        val tracksMap: HashMap<Any?, Any?>
        if (mediaPlayer == null) {
            tracksMap = HashMap()
        } else {
            val tracks: Array<IMedia.Track>? = mediaPlayer.n(2)
            tracksMap = HashMap()
            if (tracks != null) {
                for (track in tracks) {
                    tracksMap[trackNumber(track)] = track.name
                }
            }
        }
        reply.tracks = tracksMap
        return reply
    }

    /**
     * Tells a missing MediaPlayer (-1) apart from a player without tracks (0): a null array from
     * n(2) counts as 0, and three tracks give 3.
     */
    fun getSpuTracksCount(message: ValueBox): CountReply {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = CountReply()
        val mediaPlayer = player.mediaPlayer
        val count: Int
        if (mediaPlayer == null) {
            count = -1
        } else {
            val tracks: Array<IMedia.Track>? = mediaPlayer.n(2)
            count = tracks?.size ?: 0
        }
        reply.count = count.toLong()
        return reply
    }

    /**
     * Indexes the RecyclerView directly, hidden children included, unlike getChildAt, which first
     * maps through getOffset.
     */
    fun getUnfilteredChildAt(index: Int): View? {
        return ((primary as HostWrapper).host as RecyclerView).getChildAt(index)
    }

    /**
     * Counts every RecyclerView child, hidden ones included; getChildCount subtracts the hidden
     * list.
     */
    fun getUnfilteredChildCount(): Int {
        return ((primary as HostWrapper).host as RecyclerView).childCount
    }

    /**
     * An empty string is the value when no MediaPlayer exists; otherwise the reply holds whatever
     * h() returns.
     */
    fun getVideoAspectRatio(message: ValueBox): IdValueReply {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = IdValueReply(11)
        val mediaPlayer = player.mediaPlayer
        reply.value = if (mediaPlayer == null) "" else mediaPlayer.h()
        return reply
    }

    /**
     * Uses -1.0 as the no-player value, like getPlaybackSpeed, and widens the Float from k() to
     * Double.
     */
    fun getVideoScale(message: ValueBox): IdValuePair {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = IdValuePair(10, false)
        val mediaPlayer = player.mediaPlayer
        reply.value = (if (mediaPlayer == null) -1.0f else mediaPlayer.k()).toDouble()
        return reply
    }

    /**
     * Same shape as getSpuTracks but asks n for 1; no player, or a null or empty array, gives an
     * empty map.
     */
    fun getVideoTracks(message: ValueBox): TrackMapMessage {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = TrackMapMessage()
        val mediaPlayer = player.mediaPlayer
        val tracksMap: HashMap<Any?, Any?>
        if (mediaPlayer == null) {
            tracksMap = HashMap()
        } else {
            val tracks: Array<IMedia.Track>? = mediaPlayer.n(1)
            tracksMap = HashMap()
            if (tracks != null) {
                for (track in tracks) {
                    tracksMap[trackNumber(track)] = track.name
                }
            }
        }
        reply.tracks = tracksMap
        return reply
    }

    /**
     * Same counting as getSpuTracksCount with n(1): -1 without a MediaPlayer, 0 for a null array,
     * otherwise the array size.
     */
    fun getVideoTracksCount(message: ValueBox): CountReply {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = CountReply()
        val mediaPlayer = player.mediaPlayer
        val count: Int
        if (mediaPlayer == null) {
            count = -1
        } else {
            val tracks: Array<IMedia.Track>? = mediaPlayer.n(1)
            count = tracks?.size ?: 0
        }
        reply.count = count.toLong()
        return reply
    }

    /**
     * -1 without a MediaPlayer, otherwise the MediaPlayer's volume widened to Long.
     */
    fun getVolume(message: ValueBox): PlayerNumberMessage {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = PlayerNumberMessage(1)
        val mediaPlayer = player.mediaPlayer
        reply.value = (if (mediaPlayer == null) -1 else mediaPlayer.volume).toLong()
        return reply
    }

    /**
     * Entry point for key events in the kind-8 role. An event found in the redispatched set was
     * sent through the view tree by onUnhandledKeyEvent, so it is unmarked and reported unhandled
     * with false. Otherwise every responder gets the event along with a shared l_2 object whose
     * fields receive this handler, the responder count, false and the event, and the method
     * returns true at once, before any responder has answered.
     */
    fun handleKeyEvent(event: KeyEvent): Boolean {
        val responders = primary as Array<KeyResponder>
        // Testing and unmarking happen in one remove call, so a redispatched event is recognized
        // only once.
        val redispatched = (secondary as HashSet<*>).remove(event)
        var index = 0
        if (redispatched) {
            return false
        }
        // With no responders the event goes straight to onUnhandledKeyEvent, and the method still
        // returns true.
        if (responders.size > 0) {
            val pending = com.google.android.gms.common.api.internal.l_2()
            pending.a = this
            pending.c = responders.size
            pending.b = false
            pending.d = event
            val length = responders.size
            while (index < length) {
                // Each responder receives its own ResponderCallback, and all of them wrap the same
                // pending object.
                responders[index].handleEvent(event, ResponderCallback(pending))
                index++
            }
            return true
        }
        onUnhandledKeyEvent(event)
        return true
    }

    /**
     * Puts the view in the hidden list and lowers its accessibility importance. The holder first
     * saves its current importance, preferring a pending value over the view's live one, and then
     * 4 is applied. When recycler.I() returns true, the 4 is stored as the pending value and the
     * holder is added to recycler.F0 instead of being set on the view. A view with no holder is
     * only added to the list.
     */
    fun hideViewInternal(view: View) {
        (tertiary as ArrayList<View>).add(view)
        val host = primary as HostWrapper
        val holder: ItemHolder? = RecyclerView.F(view)
        if (holder != null) {
            val itemView = holder.itemView
            val recycler = host.host as RecyclerView
            val pending = holder.pendingImportantForAccessibility
            if (pending != -1) {
                holder.savedImportantForAccessibility = pending
            } else {
                holder.savedImportantForAccessibility = itemView.importantForAccessibility
            }
            if (recycler.I()) {
                holder.pendingImportantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                recycler.F0.add(holder)
                return
            }
            itemView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }
    }

    /**
     * Wraps the reader in a new InputBuffer on every call and keeps it in tertiary for
     * getReadPosition. If an extractor was already chosen, nothing else happens, so init runs only
     * on the call that chooses one. A single candidate is taken without sniffing. With several,
     * each sniffs in order and the first that accepts wins, while the details of those that
     * decline are collected for the exception thrown when none accepts.
     */
    @Throws(UnreadableStreamException::class)
    fun initExtractor(reader: DataReader, uri: Uri, headers: Map<*, *>, position: Long, length: Long, output: ExtractorSink) {
        val input = InputBuffer(reader, position, length)
        tertiary = input
        if (secondary != null) {
            return
        }
        val extractors: Array<StreamExtractor> = (primary as ExtractorSource).createExtractors(uri, headers)
        val size = extractors.size
        val emptyCursor: ListCursor = FixedList.EMPTY_ITERATOR
        // Rejects a negative size; the builder is sized for one failure detail per extractor.
        CollectionChecks.checkNonNegative(size, "expectedSize")
        val failures = FixedListBuilder(size)
        // Zero extractors also take this branch, skip the loop and reach the exception below with
        // an empty name list.
        if (extractors.size != 1) {
            for (extractor in extractors) {
                try {
                    // On acceptance the extractor is kept and the peek position rewound to 0, so
                    // the chosen extractor starts from the same point the sniff did.
                    if (extractor.sniff(input)) {
                        secondary = extractor
                        input.peekPosition = 0
                        break
                    }
                    // Only a sniff that returns false records failure details; an EOFException
                    // while sniffing skips the extractor without recording any.
                    failures.add(extractor.failureDetails())
                } catch (e: EOFException) {
                    // Running out of data while sniffing means this extractor does not fit.
                } catch (e: Throwable) {
                    // Before rethrowing any other error, checks that sniffing consumed no input
                    // unless an extractor is already chosen, and rewinds the peek so the next
                    // attempt starts clean.
                    StateChecks.check(secondary != null || input.position == position)
                    input.peekPosition = 0
                    throw e
                }
                // The same check after each normal attempt: an extractor may peek while sniffing
                // but must leave the read position at the start position.
                StateChecks.check(secondary != null || input.position == position)
                input.peekPosition = 0
            }
            // The message names every extractor, mapped through TypedFunction(28) and joined with
            // ", ", and the collected failure details travel with the exception.
            if (secondary == null) {
                val message = ("None of the available extractors ("
                        + TextJoiner(", ").join(CollectionChecks.transform(FixedList.asList(extractors), TypedFunction(28))) + ") could read the stream.")
                val details: ArrayFixedList = failures.build()
                throw UnreadableStreamException(message, details)
            }
        } else {
            // A single candidate skips sniffing, so its failure details are never requested.
            secondary = extractors[0]
        }
        (secondary as StreamExtractor).init(output)
    }

    /**
     * A missing MediaPlayer reports false, the same value as one that is not playing.
     */
    fun isPlaying(message: ValueBox): ValueBox {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = ValueBox(5)
        val mediaPlayer = player.mediaPlayer
        reply.value = if (mediaPlayer == null) false else mediaPlayer.isPlaying
        return reply
    }

    /**
     * A missing MediaPlayer reports false, the same value as media that cannot seek.
     */
    fun isSeekable(message: ValueBox): ValueBox {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = ValueBox(5)
        val mediaPlayer = player.mediaPlayer
        reply.value = if (mediaPlayer == null) false else mediaPlayer.isSeekable
        return reply
    }

    /**
     * Fallback for events that no responder takes. When the text input is accepting text, the key
     * is first tried on the active connection. For a c_2 connection, action 0 events with codes 21
     * and 22 go to d(), 19 and 20 go to e(), each with the shift state, and 66 and 160 run the
     * editor action unless the input type has bit 0x20000. Any other key with a unicode character
     * replaces the selection. Other connections get sendKeyEvent. An event still unhandled is
     * marked and dispatched to the root view.
     */
    fun onUnhandledKeyEvent(event: KeyEvent) {
        val redispatched = secondary as HashSet<KeyEvent>
        // With no delegate nothing happens and the event is dropped.
        val delegate = tertiary as ViewDelegate?
        if (delegate != null) {
            val textInput: io.flutter.plugin.editing.i_2 = (delegate as FlutterHostView).textInput
            val acceptingText = textInput.b.isAcceptingText
            var handled = false
            if (acceptingText) {
                val connection = textInput.j
                if (connection != null) {
                    if (connection is io.flutter.plugin.editing.c_2) {
                        val editable: SpannableStringBuilder = connection.d
                        // Only action 0 events are interpreted here; others leave handled false
                        // and fall through to the redispatch below.
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                handled = connection.d(true, event.isShiftPressed)
                            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                handled = connection.d(false, event.isShiftPressed)
                            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                handled = connection.e(true, event.isShiftPressed)
                            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                handled = connection.e(false, event.isShiftPressed)
                            } else {
                                if ((event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
                                    && (connection.e.inputType and InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
                                    // The low eight bits of imeOptions select the editor action
                                    // that is performed.
                                    connection.performEditorAction(connection.e.imeOptions and EditorInfo.IME_MASK_ACTION)
                                    handled = true
                                } else {
                                    val selectionStart = Selection.getSelectionStart(editable)
                                    val selectionEnd = Selection.getSelectionEnd(editable)
                                    val unicodeChar = event.unicodeChar
                                    // Needs a valid selection and a non-zero unicodeChar,
                                    // otherwise handled stays false. Example: selection 2..5 and
                                    // the key 'a' deletes 2..5, inserts 'a' at 2 and places the
                                    // cursor at 3.
                                    if (selectionStart >= 0 && selectionEnd >= 0 && unicodeChar != 0) {
                                        // min and max make the result the same whether the
                                        // selection was made forward or backward.
                                        val min = Math.min(selectionStart, selectionEnd)
                                        val max = Math.max(selectionStart, selectionEnd)
                                        // The batch edit brackets the delete, insert and selection
                                        // change so the connection reports them as one update.
                                        connection.beginBatchEdit()
                                        if (min != max) {
                                            editable.delete(min, max)
                                        }
                                        editable.insert(min, unicodeChar.toChar().toString())
                                        val cursor = min + 1
                                        connection.setSelection(cursor, cursor)
                                        connection.endBatchEdit()
                                        handled = true
                                    }
                                }
                            }
                        }
                    } else {
                        handled = connection.sendKeyEvent(event)
                    }
                }
            }
            if (!handled) {
                // Marking before dispatch lets handleKeyEvent recognize the event when it comes
                // back and return false for it.
                redispatched.add(event)
                (delegate as FlutterHostView).rootView.dispatchKeyEvent(event)
                // A mark still present after dispatch means handleKeyEvent never saw the event
                // again; removing it here keeps the set from growing, and a warning is logged.
                if (redispatched.remove(event)) {
                    Log.w("KeyboardManager", "A redispatched key event was consumed before reaching KeyboardManager")
                }
            }
        }
    }

    /**
     * Needs a current Activity in tertiary and throws NoActivityException without one. Headers are
     * copied into a Bundle once and used by both launch paths. Custom Tabs are tried only when
     * requested and when every header name is one of the four listed; any other header, or no
     * activity able to handle the tabs intent, falls back to WebViewActivity with the JavaScript
     * and DOM storage options. Returns false only when that fallback cannot be started either.
     */
    fun openUrl(url: String, useCustomTabs: Boolean, options: WebViewOptions, browserOptions: BrowserOptions): Boolean {
        val headers = options.headers as Map<*, *>
        if (tertiary == null) {
            throw NoActivityException()
        }
        val bundle = toBundle(headers)
        // return@run leaves this block early, skipping Custom Tabs and going straight to the web
        // view path.
        customTabs@ run {
            if (useCustomTabs) {
                for (key in headers.keys as Set<String>) {
                    // Lowercasing with Locale.US keeps the check independent of the device locale.
                    // "Content-Type" passes, "Authorization" sends the request to the web view,
                    // and an empty header map passes.
                    when (key.lowercase(Locale.US)) {
                        "accept", "content-language", "content-type", "accept-language" -> continue
                        else -> return@run
                    }
                }
                val uri = Uri.parse(url)
                val activity: Context = tertiary as Activity
                val builder = TabsIntentBuilder(7)
                // Title visibility is passed as the Int 1 or 0, not a Boolean.
                val showTitle = if (browserOptions.showTitle) 1 else 0
                (builder.intent as Intent).putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", showTitle)
                val tabsIntent = builder.build()
                val intent = tabsIntent.intent as Intent
                // The headers ride along on the Custom Tabs intent under the browser headers
                // extra.
                intent.putExtra("com.android.browser.headers", bundle)
                try {
                    intent.setData(uri)
                    // Started with the start bundle from the built tabs intent;
                    // ActivityNotFoundException drops to the web view path.
                    activity.startActivity(intent, tabsIntent.startBundle as Bundle?)
                    return true
                } catch (e: ActivityNotFoundException) {
                    // Falls back to the in-app web view below.
                }
            }
        }
        val activity = tertiary as Activity
        val enableJavaScript = options.enableJavaScript
        val enableDomStorage = options.enableDomStorage
        val intent = Intent(activity, WebViewActivity::class.java).putExtra("url", url).putExtra("enableJavaScript", enableJavaScript)
            .putExtra("enableDomStorage", enableDomStorage).putExtra("com.android.browser.headers", bundle)
        try {
            activity.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            return false
        }
    }

    /**
     * Pauses only when playing, so repeated calls have no further effect; a missing MediaPlayer is
     * ignored.
     */
    fun pause(message: ValueBox) {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val mediaPlayer = player.mediaPlayer
        if (mediaPlayer != null && mediaPlayer.isPlaying) {
            player.mediaPlayer.pause()
        }
    }

    /**
     * Disposes every player, as after a restart of the Flutter app.
     */
    fun initialize() {
        val players = primary as LongSparseArray<*>
        for (index in 0 until players.size()) {
            (players.valueAt(index) as VlcPlayer).dispose()
        }
        players.clear()
    }

    /**
     * Disposes the player and drops it from the map.
     */
    fun dispose(message: ValueBox) {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        player.dispose()
        (primary as LongSparseArray<*>).remove(message.value as Long)
    }

    /**
     * Calls w() when a MediaPlayer exists.
     */
    fun stop(message: ValueBox) {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        player.mediaPlayer?.w()
    }

    /**
     * Calls o() only when a MediaPlayer exists and is not playing, so calling play on a playing
     * player does nothing.
     */
    fun play(message: ValueBox) {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val mediaPlayer = player.mediaPlayer
        if (mediaPlayer != null && !mediaPlayer.isPlaying) {
            player.mediaPlayer.o()
        }
    }

    // Packs 256 coefficients in [-eta, eta] as (eta - c): 3 bits each for eta 2, 4 bits each for eta 4.
    fun packEta(output: ByteArray, offset: Int) {
        // Scratch for the shifted values eta - c, which lie in 0..2*eta, so they fit in 3 bits for
        // eta 2 and 4 bits for eta 4.
        val shifted = ByteArray(8)
        val eta = (secondary as DilithiumEngine).eta
        if (eta == 2) {
            // Eta 2 packs 32 groups of 8 coefficients into 3 bytes each, 96 bytes starting at
            // offset.
            for (i in 0 until 32) {
                val base = i * 8
                val coefficients = primary as IntArray
                shifted[0] = (eta - coefficients[base]).toByte()
                shifted[1] = (eta - coefficients[base + 1]).toByte()
                shifted[2] = (eta - coefficients[base + 2]).toByte()
                shifted[3] = (eta - coefficients[base + 3]).toByte()
                shifted[4] = (eta - coefficients[base + 4]).toByte()
                shifted[5] = (eta - coefficients[base + 5]).toByte()
                shifted[6] = (eta - coefficients[base + 6]).toByte()
                shifted[7] = (eta - coefficients[base + 7]).toByte()
                val pos = i * 3 + offset
                // Bits run little-endian across the group: values 0 and 1 fill bits 0..5, and
                // value 2 puts its low 2 bits at the top of byte 0, while toByte drops its third
                // bit, which byte 1 carries. Example: eight zero coefficients shift to 2s, and
                // byte 0 becomes 2 or 16 or 128 = 146.
                output[pos] = ((shifted[1].toInt() shl 3) or shifted[0].toInt() or (shifted[2].toInt() shl 6)).toByte()
                // Value 5 is split the other way: its low bit ends byte 1 and its upper two bits
                // start byte 2.
                output[pos + 1] = ((shifted[2].toInt() shr 2) or (shifted[3].toInt() shl 1) or (shifted[4].toInt() shl 4)
                        or (shifted[5].toInt() shl 7)).toByte()
                output[pos + 2] = ((shifted[5].toInt() shr 1) or (shifted[6].toInt() shl 2) or (shifted[7].toInt() shl 5)).toByte()
            }
        } else {
            // Any eta other than 2 or 4 throws before anything is written.
            if (eta != 4) {
                throw RuntimeException("Eta needs to be 2 or 4!")
            }
            // Eta 4 packs two coefficients per byte, 128 bytes, with the even coefficient in the
            // low nibble. Example: -4 and 3 become 8 and 1, giving byte 0x18.
            for (i in 0 until 128) {
                val base = i * 2
                val coefficients = primary as IntArray
                shifted[0] = (eta - coefficients[base]).toByte()
                shifted[1] = (eta - coefficients[base + 1]).toByte()
                output[offset + i] = ((shifted[1].toInt() shl 4) or shifted[0].toInt()).toByte()
            }
        }
    }

    // Reverses packEta.
    fun unpackEta(input: ByteArray, offset: Int) {
        // An eta other than 2 or 4 leaves the coefficients untouched, whereas packEta throws for
        // it.
        val eta = (secondary as DilithiumEngine).eta
        var i = 0
        if (eta == 2) {
            while (i < 32) {
                val pos = i * 3 + offset
                val base = i * 8
                val first = input[pos]
                val coefficients = primary as IntArray
                // Reads the 3-bit fields in the order packEta wrote them, each masked with 7.
                coefficients[base] = first.toInt() and 7
                val index1 = base + 1
                // Unsigned copy, so right shifts cannot bring in sign bits from a negative byte.
                val firstUnsigned = first.toInt() and 0xff
                coefficients[index1] = (firstUnsigned shr 3) and 7
                val index2 = base + 2
                val second = input[pos + 1].toInt() and 0xff
                // Value 2 crosses bytes: 2 bits from the top of the first byte, and one bit from
                // the second that (second shl 2) and 7 places at position 2.
                coefficients[index2] = (firstUnsigned shr 6) or ((second shl 2) and 7)
                val index3 = base + 3
                coefficients[index3] = (second shr 1) and 7
                val index4 = base + 4
                coefficients[index4] = (second shr 4) and 7
                val index5 = base + 5
                val third = input[pos + 2].toInt() and 0xff
                // Value 5 likewise takes bit 7 of the second byte as its low bit and the two low
                // bits of the third byte above it.
                coefficients[index5] = (second shr 7) or ((third shl 1) and 7)
                val index6 = base + 6
                coefficients[index6] = (third shr 2) and 7
                val index7 = base + 7
                coefficients[index7] = (third shr 5) and 7
                // Undoes the shift, turning a stored s into eta - s; bytes from packEta give back
                // -2..2, while raw fields 5..7 would give -3..-5.
                coefficients[base] = eta - coefficients[base]
                coefficients[index1] = eta - coefficients[index1]
                coefficients[index2] = eta - coefficients[index2]
                coefficients[index3] = eta - coefficients[index3]
                coefficients[index4] = eta - coefficients[index4]
                coefficients[index5] = eta - coefficients[index5]
                coefficients[index6] = eta - coefficients[index6]
                coefficients[index7] = eta - coefficients[index7]
                i++
            }
        } else if (eta == 4) {
            while (i < 128) {
                val base = i * 2
                val value = input[offset + i]
                val coefficients = primary as IntArray
                // The low nibble is the even coefficient and the high nibble the odd one, as
                // packEta wrote them; values become 4 - n, so nibbles above 8 would give results
                // below -4.
                coefficients[base] = value.toInt() and 0xf
                val next = base + 1
                coefficients[next] = (value.toInt() and 0xff) shr 4
                coefficients[base] = eta - coefficients[base]
                coefficients[next] = eta - coefficients[next]
                i++
            }
        }
    }

    /**
     * -1 without a MediaPlayer, otherwise its time value.
     */
    fun getPosition(message: ValueBox): PlayerLongValue {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = PlayerLongValue(1)
        val mediaPlayer = player.mediaPlayer
        reply.value = if (mediaPlayer == null) -1L else mediaPlayer.time
        return reply
    }

    /**
     * Call-listener role: headers are passed to a ListenerTask on the call executor, so listener
     * code runs there and not on the thread that delivered them; the Tracing calls surround the
     * handoff.
     */
    override fun headersRead(headers: HeaderMetadata) {
        val state = tertiary as ClientCallState
        Tracing.begin()
        Tracing.link()
        Tracing.mark()
        state.callExecutor.execute(ListenerTask(this, headers))
    }

    /**
     * Readiness is dropped for UNARY and SERVER_STREAMING methods; every other method kind gets a
     * ReadyTask on the call executor.
     */
    override fun onReady() {
        val state = tertiary as ClientCallState
        val type = state.method.type as MethodKind
        if (type != MethodKind.UNARY && type != MethodKind.SERVER_STREAMING) {
            Tracing.begin()
            Tracing.link()
            Tracing.mark()
            state.callExecutor.execute(ReadyTask(this))
        }
    }

    /**
     * Hands the producer to a ListenerTask on the same executor that headersRead and deliverClose
     * use.
     */
    override fun messagesAvailable(producer: CountReply) {
        val state = tertiary as ClientCallState
        Tracing.begin()
        Tracing.link()
        Tracing.mark()
        state.callExecutor.execute(ListenerTask(this, producer))
    }

    /**
     * Only a codec that was in the tracked set is removed from the active controller; an unknown
     * codec, or no controller, changes nothing further.
     */
    fun removeMediaCodec(codec: MediaCodec) {
        if ((primary as HashSet<*>).remove(codec)) {
            val controller = tertiary as LoudnessCodecController?
            if (controller != null) {
                controller.removeMediaCodec(codec)
            }
        }
    }

    /**
     * Parses the URI string and passes it to g with 1 and the selection flag; without a
     * MediaPlayer nothing happens.
     */
    fun addAudioTrack(message: SlaveTrackMessage) {
        val player = (primary as LongSparseArray<*>).get(message.playerId as Long) as VlcPlayer
        val uri = message.uri
        val selected: Boolean = message.isSelected
        val mediaPlayer = player.mediaPlayer
        if (mediaPlayer == null) {
            return
        }
        mediaPlayer.g(1, Uri.parse(uri), selected)
    }

    /**
     * Schedules an upload job for the transport context. The job id is an Adler32 checksum over
     * the package name, backend name, priority and extras, so the same context always maps to the
     * same id. Unless forced, a pending job with that id and an attempt number at least as high
     * ends the call early. The delay comes from the SchedulerConfig and the stored next request
     * time, and the job extras carry the attempt number, backend, priority and the Base64 extras.
     */
    fun schedule(transportContext: TransportContextInfo, attemptNumber: Int, force: Boolean) {
        val config = tertiary as SchedulerConfig
        val appContext = primary as Context
        val serviceComponent = ComponentName(appContext, JobInfoSchedulerService::class.java)
        val scheduler = appContext.getSystemService("jobscheduler") as JobScheduler
        val checksum = Adler32()
        checksum.update(appContext.packageName.toByteArray(Charset.forName("UTF-8")))
        val backendName: String = transportContext.backendName
        checksum.update(backendName.toByteArray(Charset.forName("UTF-8")))
        val buffer = ByteBuffer.allocate(4)
        val priority: Priority = transportContext.priority
        // ByteBuffer writes big-endian by default, so a mapped priority of 1 adds the bytes 00 00
        // 00 01.
        checksum.update(buffer.putInt(PriorityMapping.toInt(priority)).array())
        val extras: ByteArray? = transportContext.extras
        if (extras != null) {
            checksum.update(extras)
        }
        // Adler32 yields an unsigned 32-bit value in a Long; toInt keeps its low 32 bits, so the
        // id can be negative.
        val jobId = checksum.value.toInt()
        if (!force) {
            // Stops at the first pending job with the same id. A lower attempt number there breaks
            // out and schedules again, and JobScheduler.schedule replaces a pending job that has
            // the same id. A job without the extra reads as attempt 0.
            for (info in scheduler.allPendingJobs) {
                val attempt = (info.extras as BaseBundle).getInt("attemptNumber")
                if (info.id == jobId) {
                    if (attempt >= attemptNumber) {
                        Logging.debug("JobInfoScheduler", "Upload for context %s is already scheduled. Returning...", transportContext)
                        return
                    }
                    break
                }
            }
        }
        // Reads the next request time for this backend and priority; no row gives 0, and the
        // finally block closes the cursor even when reading throws.
        val cursor: Cursor = (secondary as SqliteEventStore).getDatabase()
            .rawQuery("SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? and priority = ?",
                arrayOf(backendName, PriorityMapping.toInt(priority).toString()))
        val nextRequest: Long = try {
            if (cursor.moveToNext()) {
                cursor.getLong(0)
            } else {
                0L
            }
        } finally {
            cursor.close()
        }
        val builder = JobInfo.Builder(jobId, serviceComponent)
        // The delay depends on the priority, the next request time and the attempt number; the
        // same call is repeated for the log arguments below.
        builder.setMinimumLatency(config.getScheduleDelay(priority, nextRequest, attemptNumber))
        // configs.get(priority) has to return a ConfigValue for the priority, otherwise the cast
        // fails before the job is built.
        val flags = (config.configs.get(priority) as ConfigValue).flags as Set<*>
        if (flags.contains(Flag.NETWORK_UNMETERED)) {
            // The network type is 2 when NETWORK_UNMETERED is flagged and 1 otherwise; charging
            // and idle requirements are added only when their flags are present.
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
        } else {
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        }
        if (flags.contains(Flag.DEVICE_CHARGING)) {
            builder.setRequiresCharging(true)
        }
        if (flags.contains(Flag.DEVICE_IDLE)) {
            builder.setRequiresDeviceIdle(true)
        }
        val bundle = PersistableBundle()
        bundle.putInt("attemptNumber", attemptNumber)
        bundle.putString("backendName", backendName)
        bundle.putInt("priority", PriorityMapping.toInt(priority))
        if (extras != null) {
            // The extras bytes are stored as a Base64 string in the persistable bundle.
            bundle.putString("extras", Base64.encodeToString(extras, Base64.DEFAULT))
        }
        builder.setExtras(bundle)
        val args = arrayOf<Any?>(transportContext, jobId, config.getScheduleDelay(priority, nextRequest, attemptNumber), nextRequest, attemptNumber)
        val tag = Logging.tag("JobInfoScheduler")
        // The message is formatted only when the tag is loggable at level 3, so building the
        // string is skipped otherwise.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag,
                String.format("Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d",
                    *args))
        }
        scheduler.schedule(builder.build())
    }

    /**
     * Close handling goes through deliverClose, which can rewrite the status; progress is not
     * read.
     */
    override fun closed(status: CallStatus, progress: RpcProgress, trailers: HeaderMetadata) {
        Tracing.begin()
        Tracing.link()
        deliverClose(status, trailers)
    }

    /**
     * The Long goes through toInt and back, so only its low 32 bits reach nativeSetTime;
     * 5000000000 becomes 705032704. Without a MediaPlayer nothing happens.
     */
    fun seekTo(message: PlayerLongValue) {
        val player = (primary as LongSparseArray<*>).get(message.playerId as Long) as VlcPlayer
        val time = (message.value as Long).toInt().toLong()
        val mediaPlayer = player.mediaPlayer
        if (mediaPlayer == null) {
            return
        }
        mediaPlayer.nativeSetTime(time, false)
    }

    /**
     * Same as addAudioTrack, but passes 0 as the first argument of g.
     */
    fun addSubtitleTrack(message: SlaveTrackMessage) {
        val player = (primary as LongSparseArray<*>).get(message.playerId as Long) as VlcPlayer
        val uri = message.uri
        val selected: Boolean = message.isSelected
        val mediaPlayer = player.mediaPlayer
        if (mediaPlayer == null) {
            return
        }
        mediaPlayer.g(0, Uri.parse(uri), selected)
    }

    /**
     * Passes the delay unchanged to t(); without a MediaPlayer nothing happens.
     */
    fun setAudioDelay(message: PlayerValueMessage) {
        val player = (primary as LongSparseArray<*>).get(message.playerId as Long) as VlcPlayer
        val delay: Long = message.value
        val mediaPlayer = player.mediaPlayer
        if (mediaPlayer == null) {
            return
        }
        mediaPlayer.t(delay)
    }

    /**
     * A negative index appends after every child, hidden ones included; otherwise the visible
     * index is mapped through getOffset. The hidden bit is inserted at that offset before the view
     * is added, so the BitBucket stays aligned with the RecyclerView's children.
     */
    fun addView(view: View, index: Int, hidden: Boolean) {
        val recycler: ViewGroup = (primary as HostWrapper).host as RecyclerView
        val offset: Int
        if (index < 0) {
            offset = recycler.childCount
        } else {
            offset = getOffset(index)
        }
        (secondary as BitBucket).insert(offset, hidden)
        if (hidden) {
            hideViewInternal(view)
        }
        recycler.addView(view, offset)
        RecyclerView.F(view)
    }

    /**
     * Closes and drops any current controller, then creates one for the session with a
     * LoudnessListener and adds every tracked codec. Codecs the controller refuses are removed
     * from the set, so afterwards the set holds only what the controller accepted.
     */
    fun startLoudnessControl(sessionId: Int) {
        val current = tertiary as LoudnessCodecController?
        if (current != null) {
            current.close()
            tertiary = null
        }
        val controller: LoudnessCodecController = LoudnessControllers.create(sessionId, LoudnessListener(this))
        tertiary = controller
        val iterator = (primary as HashSet<*>).iterator() as MutableIterator<*>
        while (iterator.hasNext()) {
            if (!controller.addMediaCodec(iterator.next() as MediaCodec)) {
                iterator.remove()
            }
        }
    }

    /**
     * Kind 7 builds a kind-9 handler from the supplied context, event store and scheduler config,
     * the slot layout that schedule reads. Every other kind builds a DataStore from the
     * serializer, a CorruptionHandler around a DefaultValueFactory, a coroutine scope on the
     * blocking dispatcher and a FileProducer for the app context.
     */
    override fun get(): Any? {
        when (kind) {
            7 -> {
                val context = (primary as InstanceSupplier).get() as Context
                val store = (secondary as InstanceSupplier).get() as x4.EventStore
                val config = (tertiary as LazySupplier).get() as SchedulerConfig
                return VlcPlayerHandler(context, store, config, 9)
            }
            else -> {
                val appContext = (primary as ValueBox).value as Context
                val blockingDispatcher = (secondary as LazyValue).get() as CoroutineContext
                val sessionDataSerializer = (tertiary as LazyValue).get() as SessionDataSerializer
                return DataStoreFactory.create(sessionDataSerializer, CorruptionHandler(DefaultValueFactory(sessionDataSerializer, 7), 18),
                    CoroutineScope(blockingDispatcher), FileProducer(appContext, 1))
            }
        }
    }

    /**
     * Like addView, it keeps the hidden bit aligned and hides the view first, but it reattaches a
     * child that was detached. The holder must be temporarily detached or ignored, or
     * IllegalArgumentException is thrown.
     */
    fun attachViewToParent(view: View, index: Int, params: ViewGroup.LayoutParams, hidden: Boolean) {
        val recycler = (primary as HostWrapper).host as RecyclerView
        val offset: Int
        if (index < 0) {
            offset = recycler.childCount
        } else {
            offset = getOffset(index)
        }
        (secondary as BitBucket).insert(offset, hidden)
        if (hidden) {
            hideViewInternal(view)
        }
        val holder: ItemHolder? = RecyclerView.F(view)
        if (holder != null) {
            if (!holder.isTmpDetached() && !holder.shouldIgnore()) {
                throw IllegalArgumentException("Called attach on a child which is not detached: " + holder + recycler.w())
            }
            // Clears the 0x100 bit, the same 256 flag that detachViewFromParent sets.
            holder.flags = holder.flags and 0x100.inv()
        }
        RecyclerView.a(recycler, view, offset, params)
    }

    /**
     * A non-negative id goes to r as "audio/" plus the number, -1 calls A(0), and other negative
     * values do nothing. Exceptions from the MediaPlayer are logged with the player's tag and not
     * rethrown.
     */
    fun setAudioTrack(message: PlayerLongValue) {
        val player = (primary as LongSparseArray<*>).get(message.playerId as Long) as VlcPlayer
        val track = (message.value as Long).toInt()
        val mediaPlayer = player.mediaPlayer
        if (mediaPlayer != null) {
            try {
                if (track >= 0) {
                    mediaPlayer.r("audio/" + track)
                    return
                }
                if (track == -1) {
                    mediaPlayer.A(0)
                    return
                }
            } catch (e: Exception) {
                Log.e(player.tag, "setAudioTrack failed: " + e.message)
            }
        }
    }

    /**
     * Builds an AES-SIV key from the parameters, key bytes and optional id. The key size must
     * equal the byte count, and an id must be present exactly when the parameters require one. The
     * output prefix follows the variant: empty for NO_PREFIX, the legacy prefix for CRUNCHY and
     * the Tink prefix for TINK, both built from the id. Missing parameters or key bytes end in
     * IllegalArgumentException.
     */
    @Throws(GeneralSecurityException::class)
    fun build(): SivKey {
        val parameters = primary as SivParameters?
        if (parameters != null) {
            val keyBytes = secondary as SecretBytes?
            if (keyBytes != null) {
                if (parameters.keySize != (keyBytes.bytes as ByteSequence).array.size) {
                    throw GeneralSecurityException("Key size mismatch")
                }
                if (parameters.hasIdRequirement() && tertiary == null) {
                    throw GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement")
                }
                if (!parameters.hasIdRequirement() && tertiary != null) {
                    throw GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement")
                }
                val variant = parameters.variant
                val prefix: ByteSequence
                if (variant == SivVariant.NO_PREFIX) {
                    prefix = OutputPrefixes.EMPTY
                } else if (variant == SivVariant.CRUNCHY) {
                    prefix = OutputPrefixes.legacyPrefix(tertiary as Int)
                } else {
                    if (variant != SivVariant.TINK) {
                        throw IllegalStateException("Unknown AesSivParameters.Variant: " + parameters.variant)
                    }
                    prefix = OutputPrefixes.tinkPrefix(tertiary as Int)
                }
                return SivKey(parameters, keyBytes, prefix, tertiary as Int?)
            }
        }
        throw IllegalArgumentException("Cannot build without parameters and/or key material")
    }

    /**
     * Looping is applied as a --loop or --no-loop option on the current media through e; without a
     * MediaPlayer or media nothing happens.
     */
    fun setLooping(message: IdFlagPair) {
        val player = (primary as LongSparseArray<*>).get(message.id as Long) as VlcPlayer
        val looping = message.flag as Boolean
        val mediaPlayer = player.mediaPlayer
        if (mediaPlayer != null && mediaPlayer.j() != null) {
            val media: IMedia = player.mediaPlayer.j()
            val option = if (looping) "--loop" else "--no-loop"
            (media as Media).e(option)
        }
    }

    /**
     * Skips a missing or disposed player, pauses a playing one, sets the renderer named in the
     * message, then calls w() and o() on the MediaPlayer. rendererItems is cast to a non-null
     * list here, so startRendererScanning must have created it.
     */
    fun castToRenderer(message: IdBox) {
        val player = (primary as LongSparseArray<*>).get(message.id as Long) as VlcPlayer
        val mediaPlayer = player.mediaPlayer
        if (mediaPlayer == null || player.isDisposed) {
            return
        }
        if (mediaPlayer.isPlaying) {
            player.mediaPlayer.pause()
        }
        for (item in player.rendererItems as ArrayList<*>) {
            if ((item as RendererItem).name == message.rendererId) {
                player.mediaPlayer.setRenderer(item)
            }
        }
        player.mediaPlayer.w()
        player.mediaPlayer.o()
    }

    /**
     * Narrows the Double to Float for the rate; without a MediaPlayer nothing happens.
     */
    fun setPlaybackSpeed(message: IdValueReply) {
        val player = (primary as LongSparseArray<*>).get(message.id as Long) as VlcPlayer
        val speed = message.value as Double
        val mediaPlayer = player.mediaPlayer
        if (mediaPlayer == null) {
            return
        }
        mediaPlayer.rate = speed.toFloat()
    }

    /**
     * A CANCELLED status whose deadline has already expired becomes the deadline-exceeded status,
     * with the stream's diagnostics appended to the description and new empty trailers; any other
     * status passes through unchanged. The close is then queued on the call executor.
     */
    fun deliverClose(status: CallStatus, trailers: HeaderMetadata) {
        val state = tertiary as ClientCallState
        val deadline: CallDeadline? = state.callOptions.deadline
        var closeStatus = status
        var closeTrailers = trailers
        if (status.code == StatusCode.CANCELLED && deadline != null && deadline.isExpired()) {
            val insight = InfoHolder(1)
            state.stream.appendDiagnostics(insight)
            closeStatus = CallStatus.DEADLINE_EXCEEDED.withDescription("ClientCall was cancelled at or after deadline. " + insight)
            closeTrailers = HeaderMetadata()
        }
        Tracing.mark()
        state.callExecutor.execute(CloseTask(this, closeStatus, closeTrailers))
    }

    /**
     * Passes the delay unchanged to x(); without a MediaPlayer nothing happens.
     */
    fun setSpuDelay(message: PlayerValueMessage) {
        val player = (primary as LongSparseArray<*>).get(message.playerId as Long) as VlcPlayer
        val delay: Long = message.value
        val mediaPlayer = player.mediaPlayer
        if (mediaPlayer == null) {
            return
        }
        mediaPlayer.x(delay)
    }

    /**
     * Builds the native side of an existing player entry. It copies the option strings, creates
     * LibVLC and a MediaPlayer on it, sizes the player to the texture view, binds the surface
     * texture and texture entry, and installs a PlayerEventListener. A data source type of 0 is an
     * asset, resolved through tertiary when a package name is given or through secondary's loader
     * otherwise. Any other type uses the URI as given, and setDataSource also receives autoPlay
     * and hwAcc.
     */
    fun create(message: CreateMessage) {
        val player = (primary as LongSparseArray<*>).get(message.playerId as Long) as VlcPlayer
        val options = ArrayList<String>()
        // An empty option list still yields a new empty ArrayList, so LibVLC always gets a list.
        if ((message.options as List<*>).size > 0) {
            for (option in message.options as List<String>) {
                options.add(option)
            }
        }
        player.options = options
        // The MediaPlayer is built from this LibVLC, so creating LibVLC has to come first.
        player.libVlc = LibVLC(player.context, options)
        val mediaPlayer = MediaPlayer(player.libVlc)
        player.mediaPlayer = mediaPlayer
        val textureView = player.textureView
        val width = textureView.width
        val height = textureView.height
        // Uses the texture view's current size; a view that has not been laid out yet reports 0 by
        // 0.
        mediaPlayer.j.d(width, height)
        player.mediaPlayer.j.c(textureView.surfaceTexture)
        textureView.setTextureEntry(player.textureEntry)
        textureView.setMediaPlayer(player.mediaPlayer)
        player.mediaPlayer.y(true)
        player.mediaPlayer.u(PlayerEventListener())
        val isAsset: Boolean
        val uri: String
        if ((message.dataSourceType as Long) == 0L) {
            val packageName = message.packageName as String?
            if (packageName != null) {
                uri = (tertiary as AssetResolver).resolveInPackage(message.uri as String, packageName)
            } else {
                val resolver = secondary as AssetResolver
                val asset = message.uri as String
                uri = resolver.loader.getLookupKeyForAsset(asset)
            }
            isAsset = true
        } else {
            uri = message.uri as String
            isAsset = false
        }
        player.setDataSource(uri, isAsset, message.autoPlay as Boolean?, message.hwAcc as Long?)
    }

    /**
     * Same dispatch as setAudioTrack, with the "spu/" prefix and A(2) for -1.
     */
    fun setSpuTrack(message: PlayerNumberMessage) {
        val player = (primary as LongSparseArray<*>).get(message.playerId as Long) as VlcPlayer
        val track = (message.value as Long).toInt()
        val mediaPlayer = player.mediaPlayer
        if (mediaPlayer != null) {
            try {
                if (track >= 0) {
                    mediaPlayer.r("spu/" + track)
                    return
                }
                if (track == -1) {
                    mediaPlayer.A(2)
                    return
                }
            } catch (e: Exception) {
                Log.e(player.tag, "setAudioTrack failed: " + e.message)
            }
        }
    }

    /**
     * Maps the visible index to a real offset and drops its hidden bit before detaching. A holder
     * that is already temporarily detached and not ignored throws; otherwise it gets flag 256,
     * which attachViewToParent clears later.
     */
    fun detachViewFromParent(index: Int) {
        val offset = getOffset(index)
        (secondary as BitBucket).remove(offset)
        val recycler = (primary as HostWrapper).host as RecyclerView
        val child = recycler.getChildAt(offset)
        if (child != null) {
            val holder: ItemHolder? = RecyclerView.F(child)
            if (holder != null) {
                if (holder.isTmpDetached() && !holder.shouldIgnore()) {
                    throw IllegalArgumentException("called detach on an already detached child " + holder + recycler.w())
                }
                holder.addFlags(256)
            }
        }
        RecyclerView.b(recycler, offset)
    }

    /**
     * Same source resolution as create. A value d of 0 selects the asset path, with b as the
     * package name and a as the asset or URI string, and e and f are passed to setDataSource.
     */
    fun setStreamUrl(message: com.google.android.gms.internal.firebase_auth_api.h) {
        val player = (primary as LongSparseArray<*>).get(message.c as Long) as VlcPlayer
        val isAsset: Boolean
        val uri: String
        if ((message.d as Long) == 0L) {
            val packageName = message.b as String?
            if (packageName != null) {
                uri = (tertiary as AssetResolver).resolveInPackage(message.a as String, packageName)
            } else {
                val resolver = secondary as AssetResolver
                val asset = message.a as String
                uri = resolver.loader.getLookupKeyForAsset(asset)
            }
            isAsset = true
        } else {
            uri = message.a as String
            isAsset = false
        }
        player.setDataSource(uri, isAsset, message.e as Boolean?, message.f as Long?)
    }

    /**
     * -1 without a MediaPlayer, otherwise its length.
     */
    fun getDuration(message: ValueBox): LongReply {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = LongReply(3)
        val mediaPlayer = player.mediaPlayer
        reply.value = if (mediaPlayer == null) -1L else mediaPlayer.length
        return reply
    }

    /**
     * Passes the string, which may be null, unchanged to s(); without a MediaPlayer nothing
     * happens.
     */
    fun setVideoAspectRatio(message: IdValueReply) {
        val player = (primary as LongSparseArray<*>).get(message.id as Long) as VlcPlayer
        val aspectRatio = message.value as String?
        val mediaPlayer = player.mediaPlayer
        if (mediaPlayer == null) {
            return
        }
        mediaPlayer.s(aspectRatio)
    }

    /**
     * Looks up the encoder registered for LogBatch and runs it with a stream context built from
     * both encoder maps and the optional encoder in tertiary. With no encoder registered it throws
     * EncodingFailure before anything is written.
     */
    @Throws(IOException::class)
    fun encode(batch: LogBatch, stream: ByteArrayOutputStream) {
        val objectEncoders = primary as HashMap<*, *>
        val context = StreamEncoderContext(stream, objectEncoders, secondary as HashMap<*, *>, tertiary as TypedEncoder?)
        val encoder: ValueEncoder? = objectEncoders[LogBatch::class.java] as TypedEncoder?
        if (encoder == null) {
            throw EncodingFailure("No encoder for " + LogBatch::class.java.toString())
        }
        encoder.encode(batch, context)
    }

    fun setVideoScale(message: IdValuePair) {
        val player = (primary as LongSparseArray<*>).get(message.id as Long) as VlcPlayer
        val scale = (message.value as Double).toFloat()
        if (player.mediaPlayer != null) {
            player.mediaPlayer.setScale(scale)
        }
    }

    /**
     * Synchronized lazy creation: the registrar function is applied to the ComponentContext only
     * while secondary is null, so every later call keeps the stored instance.
     */
    @Synchronized
    fun ensureInitialized() {
        if (secondary == null) {
            secondary = (primary as RegistrarFunction).apply(tertiary as ComponentContext) as ComponentInstance
        }
    }

    /**
     * Same dispatch as setAudioTrack, with the "video/" prefix and A(1) for -1.
     */
    fun setVideoTrack(message: PlayerValueMessage) {
        val player = (primary as LongSparseArray<*>).get(message.playerId as Long) as VlcPlayer
        val track = (message.value as Long).toInt()
        val mediaPlayer = player.mediaPlayer
        if (mediaPlayer != null) {
            try {
                if (track >= 0) {
                    mediaPlayer.r("video/" + track)
                    return
                }
                if (track == -1) {
                    mediaPlayer.A(1)
                    return
                }
            } catch (e: Exception) {
                Log.e(player.tag, "setAudioTrack failed: " + e.message)
            }
        }
    }

    /**
     * Clamps to 0..100 before setting, so 150 becomes 100 and -5 becomes 0; clamping happens on
     * the Long, so toInt is always exact.
     */
    fun setVolume(message: PlayerNumberMessage) {
        val player = (primary as LongSparseArray<*>).get(message.playerId as Long) as VlcPlayer
        val volume: Long = message.value
        if (player.mediaPlayer == null) {
            return
        }
        val max = Math.max(0L, Math.min(100L, volume))
        player.mediaPlayer.volume = max.toInt()
    }

    /**
     * -1 without a MediaPlayer, otherwise the value returned by i().
     */
    fun getAudioDelay(message: ValueBox): PlayerValueMessage {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = PlayerValueMessage()
        val mediaPlayer = player.mediaPlayer
        reply.value = if (mediaPlayer == null) -1L else mediaPlayer.i()
        return reply
    }

    /**
     * Same as getSpuTrack with l(0), for the audio track.
     */
    fun getAudioTrack(message: ValueBox): PlayerLongValue {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = PlayerLongValue(0)
        val mediaPlayer = player.mediaPlayer
        reply.value = -1L
        if (mediaPlayer != null) {
            reply.value = mediaPlayer.l(0)?.let { trackNumber(it) } ?: -1L
        }
        return reply
    }

    /**
     * Passes the path, which may be null, to p() and returns its Boolean in a ValueBox.
     */
    fun startRecording(message: TwoSlot): ValueBox {
        val player = (primary as LongSparseArray<*>).get(message.first as Long) as VlcPlayer
        val path = message.second as String?
        val started: Boolean = player.mediaPlayer.p(path)
        val reply = ValueBox(5)
        reply.value = started
        return reply
    }

    /**
     * Like getSpuTracks but with n(0): no player, or a null or empty array, gives an empty map.
     */
    fun getAudioTracks(message: ValueBox): TrackMapMessage {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = TrackMapMessage()
        val mediaPlayer = player.mediaPlayer
        val tracksMap: HashMap<Any?, Any?>
        if (mediaPlayer == null) {
            tracksMap = HashMap()
        } else {
            val tracks: Array<IMedia.Track>? = mediaPlayer.n(0)
            tracksMap = HashMap()
            if (tracks != null) {
                for (track in tracks) {
                    tracksMap[trackNumber(track)] = track.name
                }
            }
        }
        reply.tracks = tracksMap
        return reply
    }

    /**
     * Only when LibVLC exists does it replace discoverers and rendererItems with new empty lists,
     * dropping earlier entries, before asking e for the descriptions. A discoverer is started for
     * each, and every renderer it finds is added to rendererItems.
     */
    fun startRendererScanning(message: IdRecord) {
        val player = (primary as LongSparseArray<*>).get(message.id as Long) as VlcPlayer
        if (player.libVlc != null) {
            player.discoverers = ArrayList<RendererDiscoverer>()
            player.rendererItems = ArrayList<Any?>()
            val descriptions: Array<RendererDiscoverer.Description> = RendererDiscoverer.e(player.libVlc)
            for (description in descriptions) {
                val discoverer = RendererDiscoverer(player.libVlc, description.name)
                player.discoverers.add(discoverer)
                discoverer.setEventListener { event ->
                    if (event.type == RendererDiscoverer.ITEM_ADDED) {
                        player.rendererItems.add(event.item)
                    }
                }
                discoverer.start()
            }
        }
    }

    /**
     * Runs after the token task: task.result throws if the task failed. Token and target must be
     * non-empty text, default ActionSettings are created when none were given, auth.i is copied
     * into languageCode when it is non-null, the request type is set to 7, and the result of s on
     * auth.e is returned.
     */
    override fun then(task: Task<Any?>): Any? {
        val result = task.result as TokenResult
        val auth = FirebaseAuth.getInstance(AppInstance.getInstance((tertiary as AuthOwner).appName))
        val token = result.token
        Preconditions.checkNotNull(token)
        val target = primary as String
        var settings = secondary as ActionSettings?
        Preconditions.checkNotEmpty(token)
        Preconditions.checkNotEmpty(target)
        if (settings == null) {
            settings = ActionSettings(SettingsBuilder())
        }
        val languageCode = auth.i
        if (languageCode != null) {
            settings.languageCode = languageCode
        }
        val api: android.support.v4.media.session.s_2 = auth.e
        settings.requestType = 7
        return api.s(v_2(token, target, settings))
    }

    /**
     * Kind 0 prints the coefficients as [a, b, ...] with no trailing separator, kind 1 prints the
     * BitBucket and the number of hidden views, and any other kind uses the default text.
     */
    override fun toString(): String {
        when (kind) {
            0 -> {
                val builder = StringBuilder("[")
                var index = 0
                while (index < (primary as IntArray).size) {
                    val coefficients = primary as IntArray
                    builder.append(coefficients[index])
                    if (index != (primary as IntArray).size - 1) {
                        builder.append(", ")
                    }
                    index++
                }
                return builder.append("]").toString()
            }
            1 -> return (secondary as BitBucket).toString() + ", hidden list:" + (tertiary as ArrayList<*>).size
            else -> return super.toString()
        }
    }

    /**
     * Same -1, 0 or size rule as the other count methods, using n(0).
     */
    fun getAudioTracksCount(message: ValueBox): CountReply {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = CountReply()
        val mediaPlayer = player.mediaPlayer
        val count: Int
        if (mediaPlayer == null) {
            count = -1
        } else {
            val tracks: Array<IMedia.Track>? = mediaPlayer.n(0)
            count = tracks?.size ?: 0
        }
        reply.count = count.toLong()
        return reply
    }

    /**
     * Calls p(null) when a MediaPlayer exists; without one it reports true without calling
     * anything.
     */
    fun stopRecording(message: ValueBox): ValueBox {
        val mediaPlayer = ((primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer).mediaPlayer
        val stopped: Boolean = if (mediaPlayer == null) true else mediaPlayer.p(null)
        val reply = ValueBox(5)
        reply.value = stopped
        return reply
    }

    /**
     * The names of the renderer services that e describes; an empty list when LibVLC is absent or
     * e returns no descriptions.
     */
    fun getAvailableRendererServices(message: ValueBox): InfoHolder {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = InfoHolder(0)
        val libVlc = player.libVlc
        val services: ArrayList<Any?>
        if (libVlc == null) {
            services = ArrayList()
        } else {
            val descriptions: Array<RendererDiscoverer.Description> = RendererDiscoverer.e(libVlc)
            services = ArrayList()
            for (description in descriptions) {
                services.add(description.name)
            }
        }
        reply.items = services
        return reply
    }

    /**
     * Acts only on a player that has a MediaPlayer and is not disposed. Every discoverer gets g()
     * then f(), both lists are emptied, and the MediaPlayer is paused and then gets w() and o().
     * discoverers is cast to a non-null list, so startRendererScanning must have run.
     */
    fun stopRendererScanning(message: ValueBox) {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        if (player.mediaPlayer != null && !player.isDisposed) {
            val discoverers = player.discoverers as ArrayList<*>
            val size = discoverers.size
            var index = 0
            while (index < size) {
                // The size was read once before the loop; nothing inside adds or removes entries,
                // so it stays valid.
                val item = discoverers[index]
                index++
                val discoverer = item as RendererDiscoverer
                discoverer.g()
                discoverer.f()
            }
            player.discoverers.clear()
            player.rendererItems.clear()
            val mediaPlayer = player.mediaPlayer
            if (mediaPlayer != null) {
                mediaPlayer.pause()
                player.mediaPlayer.w()
                player.mediaPlayer.o()
            }
        }
    }

    /**
     * Treats index as visible: hidden children are skipped through getOffset, and an index past
     * the last visible child gives -1, for which getChildAt returns null.
     */
    fun getChildAt(index: Int): View? {
        val offset = getOffset(index)
        return ((primary as HostWrapper).host as RecyclerView).getChildAt(offset)
    }

    /**
     * Builds the candidate list from the package that handles a plain http VIEW intent, if any,
     * followed by the defaults, which are always empty here. Returns true for the first candidate
     * that also resolves the Custom Tabs service action. When none does, it logs a hint on API 30
     * and above and returns false.
     */
    fun hasCustomTabsSupport(): Boolean {
        val context = primary as Context
        val defaults: List<String>? = Collections.emptyList()
        val packageManager = context.packageManager
        var candidates: List<String>
        if (defaults == null) {
            candidates = ArrayList()
        } else {
            candidates = defaults
        }
        val info = packageManager.resolveActivity(Intent("android.intent.action.VIEW", Uri.parse("http://")),
            0)
        if (info != null) {
            val packageName = info.activityInfo.packageName
            val withDefault = ArrayList<String>(candidates.size + 1)
            withDefault.add(packageName)
            if (defaults != null) {
                withDefault.addAll(defaults)
            }
            candidates = withDefault
        }
        val intent = Intent("android.support.customtabs.action.CustomTabsService")
        val iterator = candidates.iterator()
        var packageName: String?
        do {
            if (!iterator.hasNext()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Log.w("CustomTabsClient",
                        "Unable to find any Custom Tabs packages, you may need to add a <queries> element to your manifest. See the docs for CustomTabsClient#getPackageName.")
                }
                packageName = null
                break
            }
            packageName = iterator.next()
            intent.setPackage(packageName)
        } while (packageManager.resolveService(intent, 0) == null)
        return packageName != null
    }

    /**
     * Visible child count: every RecyclerView child minus the size of the hidden list.
     */
    fun getChildCount(): Int {
        return ((primary as HostWrapper).host as RecyclerView).childCount - (tertiary as ArrayList<*>).size
    }

    /**
     * Captures the texture view only while playing, compressing it as a quality-100 JPEG and
     * encoding that with Base64 flag 2. When not playing, or when no bitmap is available, the
     * reply text stays null.
     */
    fun takeSnapshot(message: ValueBox): TextReply {
        val player = (primary as LongSparseArray<*>).get(message.value as Long) as VlcPlayer
        val reply = TextReply()
        val textureView: TextureView? = player.textureView
        var snapshot: String? = null
        if (textureView != null && player.mediaPlayer.isPlaying) {
            val bitmap = textureView.bitmap
            if (bitmap != null) {
                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                snapshot = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
            }
        }
        reply.text = snapshot
        return reply
    }

    /**
     * Returns the position of the InputBuffer from the latest initExtractor call, or -1 before the
     * first one.
     */
    fun getReadPosition(): Long {
        val input = tertiary as InputBuffer?
        if (input != null) {
            return input.position
        }
        return -1L
    }

    /**
     * Restores only a view that was in the hidden list. The saved importance is applied to the
     * view, or stored as pending with the holder queued in F0 while I() is true, mirroring
     * hideViewInternal, and the saved value is then reset to 0.
     */
    fun unhideViewInternal(view: View) {
        if ((tertiary as ArrayList<*>).remove(view)) {
            val host = primary as HostWrapper
            val holder: ItemHolder? = RecyclerView.F(view)
            if (holder != null) {
                val recycler = host.host as RecyclerView
                val saved = holder.savedImportantForAccessibility
                if (recycler.I()) {
                    holder.pendingImportantForAccessibility = saved
                    recycler.F0.add(holder)
                } else {
                    val itemView = holder.itemView
                    itemView.importantForAccessibility = saved
                }
                holder.savedImportantForAccessibility = 0
            }
        }
    }

    // Maps an index that skips hidden children to the index among all children.
    fun getOffset(index: Int): Int {
        val bucket = secondary as BitBucket
        // A negative index gives -1 without looking at the children.
        if (index < 0) {
            return -1
        }
        val childCount = ((primary as HostWrapper).host as RecyclerView).childCount
        var offset = index
        var diff: Int
        while (offset < childCount) {
            // offset minus the hidden children before it is offset's visible index, so diff counts
            // the visible children still missing. Stepping by diff cannot overshoot, because each
            // child adds at most one visible child.
            diff = index - (offset - bucket.countOnesBefore(offset))
            if (diff == 0) {
                // Once the counts match, hidden children at offset are skipped so the result lands
                // on a visible one. Example: hidden at 1 and 2 and index 1 give diff 1 - (1 - 0) =
                // 0 at offset 1, skipping 1 and 2 and returning 3.
                while (bucket.get(offset)) {
                    offset++
                }
                return offset
            }
            offset += diff
        }
        // The loop ran past the last child, so no child has that visible index.
        return -1
    }

    // Samples 256 coefficients in [-eta, eta] from the seed and nonce by rejection sampling.
    fun uniformEta(seed: ByteArray, nonce: Short) {
        // The symmetric helper's value must be an ExtendableDigest; it is reset and reseeded on
        // every call, so it cannot carry state from an earlier sample.
        val symmetric = tertiary as IdValuePair
        val eta = (secondary as DilithiumEngine).eta
        val blocks: Int
        if (eta == 2) {
            // Eta 2 starts with one 136-byte block and eta 4 with two; eta 4 rejects 7 of 16
            // nibbles, eta 2 only 1 of 16.
            blocks = 1
        } else {
            if (eta != 4) {
                throw RuntimeException("Wrong Dilithium Eta!")
            }
            blocks = 2
        }
        val digest = symmetric.value as ExtendableDigest
        val size = blocks * 136
        val buffer = ByteArray(size)
        digest.reset()
        // The nonce goes in as two bytes, low byte first, so 0x0102 is fed as 02 01.
        val nonceBytes = byteArrayOf(nonce.toByte(), (nonce.toInt() shr 8).toByte())
        digest.update(seed, 0, seed.size)
        digest.update(nonceBytes, 0, 2)
        digest.output(buffer, 0, size)
        // The first pass covers the whole initial output; each later pass squeezes one more
        // 136-byte block and writes from the filled position until all 256 coefficients are set.
        var filled = rejectEta(this, 0, 256, buffer, size, eta)
        while (filled < 256) {
            digest.output(buffer, 0, 136)
            filled += rejectEta(this, filled, 256 - filled, buffer, 136, eta)
        }
    }

    /**
     * Stores the three slots and the kind as given; get() uses it for kind 9 with context, event
     * store and scheduler config, the layout schedule reads.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        primary = first
        secondary = second
        tertiary = third
    }

    /**
     * Coefficient role, kind 0: 256 zeroed coefficients, the engine that supplies eta, and its
     * symmetric helper, from which uniformEta takes the digest.
     */
    constructor(engine: DilithiumEngine) {
        kind = 0
        primary = IntArray(256)
        secondary = engine
        tertiary = engine.symmetric
    }

    /**
     * Auth continuation, kind 2, storing the target, optional settings and owner in the slots that
     * then() reads.
     */
    constructor(owner: AuthOwner, target: String, settings: ActionSettings?) {
        kind = 2
        primary = target
        secondary = settings
        tertiary = owner
    }

    /**
     * Child-helper role, kind 1: an empty BitBucket and an empty hidden list, so every child
     * starts visible.
     */
    constructor(host: HostWrapper) {
        kind = 1
        primary = host
        secondary = BitBucket()
        tertiary = ArrayList<View>()
    }

    /**
     * Kind 5 with the context and a ContextStore; tertiary stays null, so openUrl throws
     * NoActivityException until an Activity is stored there.
     */
    constructor(context: Context) {
        kind = 5
        val store = ContextStore(context, 24)
        primary = context
        secondary = store
    }

    /**
     * Extractor role, kind 14: only the source is set, and initExtractor fills the chosen
     * extractor into secondary and the input buffer into tertiary.
     */
    constructor(source: ExtractorSource) {
        kind = 14
        primary = source
    }

    /**
     * Kind 11: ensureInitialized applies the function to this new ComponentContext on first use.
     */
    constructor(function: RegistrarFunction) {
        kind = 11
        primary = function
        tertiary = ComponentContext()
    }

    /**
     * Kind 12 gets the empty player map. Any other kind gets an empty codec set and the default
     * LoudnessPolicy, the layout that removeMediaCodec and startLoudnessControl use.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            12 -> {
                primary = LongSparseArray<Any>()
                return
            }
            else -> {
                primary = HashSet<Any>()
                secondary = LoudnessPolicy.DEFAULT
                return
            }
        }
    }

    /**
     * Kind 18 keeps only the context, component context and builder; the clock, time source,
     * scheduler and queue are not stored.
     */
    constructor(context: Context, componentContext: ComponentContext, builder: TabsIntentBuilder, clock: ClockSource,
                timeSource: TimeSource, scheduler: SchedulerSource, queue: TaskQueue) {
        kind = 18
        primary = context
        secondary = componentContext
        tertiary = builder
    }

    /**
     * Key role, kind 8. Builds two responders over the host view's messenger, an EmbedderResponder
     * and then a TwoSlot holding a HostWrapper and a PendingMap, which handleKeyEvent calls in
     * that order. It also registers this instance as the KeyDataChannel handler.
     */
    constructor(delegate: ViewDelegate) {
        kind = 8
        secondary = HashSet<KeyEvent>()
        tertiary = delegate
        val hostView = delegate as FlutterHostView
        val binaryMessenger = hostView.binaryMessenger
        val embedderResponder = EmbedderResponder(binaryMessenger)
        val channelHost = HostWrapper(binaryMessenger)
        val channelResponder = TwoSlot()
        channelResponder.second = PendingMap()
        channelResponder.first = channelHost
        primary = arrayOf<KeyResponder>(embedderResponder, channelResponder)
        KeyDataChannel(binaryMessenger).handler = this
    }

    /**
     * Call-listener role, kind 15: the state supplies the executor, method type and call options
     * that the event methods read.
     */
    constructor(state: ClientCallState, listener: CallListener) {
        kind = 15
        tertiary = state
        primary = listener
    }
}
