/*
 * Exercises the platform-side handlers through their method-call interface under Robolectric, with
 * a fresh MainActivity set up for each test. Plain calls go through call(), which idles the main
 * looper so replies posted there arrive before it returns. Media-session calls go through a
 * messenger whose outgoing messages are recorded. A ContentProvider subclass registered under the
 * TV authority keeps Watch Next rows in memory, so inserted, updated and deleted rows can be
 * inspected directly.
 */
package app.casting

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.support.v4.media.session.m_2
import android.support.v4.media.session.s_2
import android.view.WindowManager
import platform.KeepScreenOnSwitch
import com.lorlatra.app.MainActivity
import display.DisplayModeHelper
import media.MediaSessionHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import power.SleepController
import reply.DisplayCallback
import selfupdate.SelfUpdateHandler
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlatformCallHandlerTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The TV provider's Watch Next table, as the system serves it to the app. */
    class TvProvider : ContentProvider() {
        // Rows are keyed by _id in insertion order; the first insert gets id 1, which the media
        // test's assertions rely on.
        val rows = LinkedHashMap<Long, ContentValues>()
        override fun onCreate() = true
        // Columns are the union of all row keys in first-seen order, and a row lacking a column
        // gets null there, so every column any row holds is returned.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(rows.values.flatMap { it.keySet() }.distinct().toTypedArray()).apply {
                rows.values.forEach { row -> addRow(columnNames.map { row.get(it) }) }
            }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val id = rows.size + 1L
            rows[id] = ContentValues(values).apply { put("_id", id) }
            return ContentUris.withAppendedId(uri, id)
        }
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int {
            // Merges the new values into the row named by the URI's trailing id; the !! fails the
            // test if the handler updates a row that was never inserted.
            rows[ContentUris.parseId(uri)]!!.putAll(values)
            return 1
        }
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = if (rows.remove(ContentUris.parseId(uri)) != null) 1 else 0
        override fun getType(uri: Uri): String? = null
    }

    /** Answers one call on [handler] and gives back the success value, or the error code. */
    private fun call(handler: app.buffer.MethodCallHandler, method: String, arguments: Any? = null): Any? {
        // "none" marks a call that never replied, keeping it distinguishable from a success with
        // null.
        var answer: Any? = "none"
        handler.onMethodCall(s_2(method, arguments), object : DisplayCallback {
            override fun success(result: Any?) { answer = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = errorCode }
            override fun notImplemented() { answer = "notImplemented" }
        })
        // Replies may be posted to the main looper; idling runs them before the answer is read.
        shadowOf(Looper.getMainLooper()).idle()
        return answer
    }

    @Test
    fun selfUpdateReportsTheInstallAndHandsAnApkToTheInstaller() {
        val handler = PlatformCallHandler(SelfUpdateHandler(activity), 0)
        val info = call(handler, "getInstallInfo") as Map<*, *>
        assertEquals(listOf("com.lorlatra.app", Build.SUPPORTED_ABIS.toList(), true), listOf(info["packageName"], info["supportedAbis"], info["supported"]))
        assertTrue(info["versionCode"] is Long)
        // Without permission to request package installs the handler refuses first; only once that
        // is granted does it look at the file and report a missing path.
        assertEquals("UNKNOWN_SOURCES_NOT_ALLOWED", call(handler, "installApk", mapOf("path" to "/none.apk")))
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        assertEquals("APK_NOT_FOUND", call(handler, "installApk", mapOf("path" to "/none.apk")))
        val apk = File(activity.cacheDir, "new build.apk").apply { writeText("apk") }
        assertEquals(null, call(handler, "installApk", mapOf("path" to apk.path)))
        val install = shadowOf(activity).nextStartedActivity
        // The space in the file name is percent-encoded in the file-provider URI, and reading that
        // URI back returns the bytes written above.
        assertEquals("content://com.lorlatra.app.selfupdate.fileprovider/updates/new%20build.apk", install.dataString)
        assertEquals("apk", activity.contentResolver.openInputStream(install.data!!)!!.reader().readText())
    }

    @Test
    fun mediaSessionPublishesPlaybackKeepsWatchNextAndForwardsKeys() {
        // Registers the provider under the platform TV authority so the handler's Watch Next
        // writes land in tv.rows.
        val tv = Robolectric.setupContentProvider(TvProvider::class.java, "android.media.tv")
        val messenger = uh.e_2()
        val sent = ArrayList<Any?>()
        // Each message passed outward is recorded as the pair of its a_3 and b values, later
        // compared with the expected key event.
        messenger.flutterSide = { _, message -> sent.add((message as s_2).let { it.a_3 to it.b }) }
        val handler = MediaSessionHandler(activity, messenger)
        // Sends a call into the media-session channel; the success check requires every such call
        // to reply with null.
        fun invoke(method: String, arguments: Any?) = messenger.invokeMethod("com.lorlatra.app/media_session", method, arguments, object : DisplayCallback {
            override fun success(result: Any?) = assertEquals(null, result)
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = throw AssertionError(errorCode)
            override fun notImplemented() = throw AssertionError(method)
        })
        invoke("updatePlayback", mapOf("contentId" to "m1", "title" to "Film", "positionMs" to 5000, "durationMs" to 90000, "isPlaying" to true, "episodeNumber" to 2))
        val session = (handler.holder as s_2).a_3 as m_2
        assertEquals("Film", session.mMetadata!!.b!!.getString("android.media.metadata.TITLE"))
        assertEquals(90000L, session.mMetadata!!.b!!.getLong("android.media.metadata.DURATION"))
        // With isPlaying true the playback state is 3 (STATE_PLAYING), at the reported position of
        // 5000 ms.
        assertEquals(listOf<Any>(3, 5000L), session.mPlaybackState!!.A!!.let { listOf(it.state, it.position) })
        val row = tv.rows.values.single()
        // Column values as the handler stores them, including the episode number written as the
        // string "2".
        assertEquals(listOf("m1", "tivi_dude", 90000, 5000, 3, "2"), listOf("content_id", "internal_provider_id", "duration_millis", "last_playback_position_millis", "type", "episode_display_number").map { row.get(it) })
        assertTrue(row.getAsString("intent_uri").contains("watch_next_content_id=m1"))
        // The live item with no duration adds no row, and the second m1 update rewrites row 1
        // rather than inserting. The result is a single row, with position 6000.
        invoke("updatePlayback", mapOf("contentId" to "live", "durationMs" to 0, "isLive" to true))
        invoke("updatePlayback", mapOf("contentId" to "m1", "positionMs" to 6000, "durationMs" to 90000))
        // The expected list joins the ids of all rows with the single position, so it equals [1,
        // 6000] only when exactly one row exists.
        assertEquals(listOf(1, 6000), tv.rows.values.map { it.getAsInteger("_id") } + tv.rows.values.map { it.getAsInteger("last_playback_position_millis") }.single())
        invoke("removeWatchNext", mapOf("contentId" to "m1"))
        assertTrue(tv.rows.isEmpty())

        // Forwarded before key handling is enabled, this key sends nothing; only the playPause
        // after enabling reaches sent.
        handler.forwardMediaKey("play", "hardware")
        invoke("setMediaKeyHandlingEnabled", true)
        handler.forwardMediaKey("playPause", "hardware")
        assertEquals(listOf("mediaKeyPressed" to "playPause"), sent)
        invoke("stop", null)
        assertEquals(null, handler.holder)
    }

    @Test
    fun castSettingsDiagnosticsScreenAndSleep() {
        assertEquals(true, call(PlatformCallHandler(RoutePickerHandler(activity), 5), "showSystemPicker"))
        assertEquals("android.settings.CAST_SETTINGS", shadowOf(activity).nextStartedActivity.action)

        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        // Marks the active network as Ethernet so the diagnostics report "ethernet"; no downstream
        // bandwidth is expected in the reply.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET) })
        val messenger = uh.e_2()
        val sent = ArrayList<Any?>()
        messenger.flutterSide = { _, message -> sent.add((message as s_2).a_3) }
        // The helper's channel is built from the recording messenger, so change events show up in
        // sent.
        val helper = DisplayModeHelper().apply { this.activity = this@PlatformCallHandlerTest.activity; channel = zf.b_2(messenger, "diagnostics") }
        val diagnostics = PlatformCallHandler(helper, 6)
        assertEquals(mapOf("supported" to true, "transport" to "ethernet", "downstream_kbps" to null), call(diagnostics, "getNetworkDiagnostics"))
        call(diagnostics, "startNetworkDiagnosticsMonitoring")
        // Losing the network fires the one registered callback; the looper is idled so that an
        // event posted there is delivered before sent is checked.
        shadowOf(manager).networkCallbacks.single().onLost(manager.activeNetwork!!)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("networkDiagnosticsChanged"), sent)
        call(diagnostics, "stopNetworkDiagnosticsMonitoring")
        assertTrue(shadowOf(manager).networkCallbacks.isEmpty())
        val memory = call(diagnostics, "getProcessMemory") as Map<*, *>
        assertEquals(setOf("totalPssBytes", "totalPrivateDirtyBytes", "otherPssBytes", "graphicsBytes", "javaHeapBytes", "nativeHeapBytes", "codeBytes", "stackBytes"), memory.keys)

        val screen = KeepScreenOnSwitch(activity)
        call(PlatformCallHandler(screen, 7), "enable")
        // enable sets FLAG_KEEP_SCREEN_ON on the activity window and disable clears it; the two
        // separate handlers act on the same switch.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        call(PlatformCallHandler(screen, 7), "disable")
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val sleep = PlatformCallHandler(SleepController(activity), 8)
        // With preferDeviceSleep the call answers true and starts the system UI activity named
        // below; without it, the call answers false and finishes the activity.
        assertEquals(true, call(sleep, "sleepOrExit", mapOf("preferDeviceSleep" to true)))
        assertEquals("com.android.systemui.Somnambulator", shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(false, call(sleep, "sleepOrExit", mapOf("preferDeviceSleep" to false)))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deviceIdentityStaysAndActiveRemoteIsTheActivitys() {
        val id = call(DeviceIdentityHandler(activity, 0), "getDeviceIdentity")
        assertNotNull((id as Map<*, *>)["deviceId"])
        // A second handler returns an equal identity map, so the id outlives any single handler
        // instance.
        assertEquals(id, call(DeviceIdentityHandler(activity, 0), "getDeviceIdentity"))
        activity.activeRemote = "fireTv"
        assertEquals("fireTv", call(DeviceIdentityHandler(activity, 1), "getActiveRemote"))
    }
}
