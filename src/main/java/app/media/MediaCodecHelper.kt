/*
 * Gathers many small interface callbacks in one class, and most of them return a fixed or
 * passed-through value. The main path creates a hardware codec by name, configures it with the
 * format, surface and crypto from the config, starts it and wraps it together with config.f. If a
 * step fails after creation, the codec is released. Other members clamp a buffer size, check a
 * four-byte header, serialize a list to Base64 and turn one sign-out error into success.
 */
package app.media

import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Build
import android.os.SystemClock
import android.os.Trace
import android.text.TextUtils
import android.util.Base64
import android.view.Surface

import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.SynchronousMediaCodecAdapter
import androidx.preference.ListPreference
import androidx.preference.Preference

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuthException
import com.hierynomus.protocol.commons.buffer.Buffer
import com.lorlatra.app.R
import io.flutter.plugin.common.BinaryMessenger

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectOutputStream
import java.nio.ByteBuffer

import javax.crypto.SecretKey

class MediaCodecHelper : r3.a_2, s3.c_2, t1.t_2, Continuation<Any?, Any?>, v1.i_2, wb.l_2, BinaryMessenger.BinaryMessageHandler, mb.a_2, z4.a_2 {
    companion object {
        @JvmField
        var instance: MediaCodecHelper? = null

        @JvmStatic
        fun createBufferPool(size: Int): zd.t_2 {
            // The size is clamped to the range 4096 to 1048576. For example, 100 becomes 4096,
            // 2,000,000 becomes 1048576, and 65536 stays as it is.
            val clampedSize: Int = Math.min(1048576, Math.max(4096, size))
            return zd.t_2(kg.h(), clampedSize)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(config: com.google.android.gms.internal.firebase_auth_api.h): MediaCodec {
            val name: String = (config.a as MediaCodecInfo).a
            // The trace section is named after the codec and closed once createByCodecName
            // returns.
            Trace.beginSection("createCodec:" + name)
            val codec: MediaCodec = MediaCodec.createByCodecName(name)
            Trace.endSection()
            return codec
        }
    }

    override fun D(): c2.p_2 {
        return t1.s_2(t1.p_2.n, null)
    }

    override fun a(t: ya.t_2?, key: SecretKey?): ya.t_2? {
        // Returns t unchanged; the key is not used.
        return t
    }

    @Throws(IOException::class)
    override fun b(config: com.google.android.gms.internal.firebase_auth_api.h): MediaCodecAdapter {
        var codec: MediaCodec? = null
        try {
            val newCodec: MediaCodec = createCodec(config)
            codec = newCodec
            var flags: Int = 0
            Trace.beginSection("configureCodec")
            val info: MediaCodecInfo = config.a as MediaCodecInfo
            val surface: Surface? = config.d as Surface?
            // The detached-surface flag is only requested without an output surface on API 35+
            if (surface == null && info.h && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                flags = MediaCodec.CONFIGURE_FLAG_DETACHED_SURFACE
            } else {
                flags = 0
            }
            // configure must come before start. flags is 0 unless the branch above chose the detached-surface flag.
            newCodec.configure(config.b as MediaFormat?, surface, config.e as MediaCrypto?, flags)
            Trace.endSection()
            Trace.beginSection("startCodec")
            codec!!.start()
            Trace.endSection()
            // The started codec is wrapped together with config.f in a SynchronousMediaCodecAdapter.
            return SynchronousMediaCodecAdapter(codec, config.f as th.f_2?)
        } catch (e: IOException) {
            // Only a codec that was created is released; if createCodec itself threw, there is
            // nothing to free. The exception is rethrown unchanged.
            if (codec != null) {
                codec.release()
            }
            throw e
        } catch (e: RuntimeException) {
            if (codec != null) {
                codec.release()
            }
            throw e
        }
    }

    override fun c(): Long {
        // Elapsed time since boot, including sleep, so wall-clock changes do not affect it.
        return SystemClock.elapsedRealtime()
    }

    override fun d(src: ya.u_2?, key: SecretKey?): Boolean {
        // Always true, whatever src and key are.
        return true
    }

    override fun e(src: ByteArray): Boolean {
        // Only the first four bytes are compared against a fixed signature. Arrays shorter than
        // four bytes return false.
        return src.size >= 4 && src[0] == (-2).toByte() && src[1] == 83.toByte() && src[2] == 77.toByte() && src[3] == 66.toByte()
    }

    override fun g() {
    }

    override fun h(preference: Preference): CharSequence? {
        var summary: CharSequence? = null
        val listPreference = preference as ListPreference
        val entry = listPreference.entry
        if (TextUtils.isEmpty(entry)) {
            summary = listPreference.a.getString(R.string.not_set)
        } else {
            summary = entry
        }
        return summary
    }

    override fun onMessage(buffer: ByteBuffer?, reply: BinaryMessenger.BinaryReply) {
        // The reply is ignored; only the buffer goes to gd.u_2.c.
        gd.u_2.c(buffer)
    }

    @Throws(IOException::class)
    fun encodeList(list: List<*>): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
        objectOutputStream.writeObject(list)
        objectOutputStream.flush()
        // The default mode wraps output into lines.
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
    }

    override fun l(state: t1.p_2?, callback: t1.m_2?): c2.p_2 {
        return t1.s_2(state, callback)
    }

    override fun m(id: Int, `object`: Any?) {
    }

    @Throws(Buffer.BufferException::class)
    override fun read(bytes: ByteArray?): com.google.android.gms.internal.firebase_auth_api.e0_2 {
        // The bytes are wrapped in ya.u_2 without any other check here.
        return ya.u_2(bytes)
    }

    /**
     * A failed task whose exception is a FirebaseAuthException with code
     * ERROR_INTERNAL_SUCCESS_SIGN_OUT becomes a completed task with a null result. Every other task,
     * successful or failed, is returned as it is.
     */
    override fun then(task: Task<Any?>): Any? {
        return if (!task.isSuccessful && task.exception is FirebaseAuthException
            && (task.exception as FirebaseAuthException).errorCode.equals("ERROR_INTERNAL_SUCCESS_SIGN_OUT")) {
            Tasks.forResult(null)
        } else {
            task
        }
    }
}
