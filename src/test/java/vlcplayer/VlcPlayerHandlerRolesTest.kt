/*
 * Tests five further roles of VlcPlayerHandler, each built through a different constructor and
 * checked under Robolectric. The roles are a URL launcher, a key-event router, a job scheduler, a
 * polynomial for eta sampling and packing, and an AES-SIV key builder. Each test drives one role
 * through its public calls and asserts on what reaches Android. That means intents started from an
 * activity, channels sent on a messenger, pending JobScheduler jobs, or plain values and
 * exceptions.
 */
package vlcplayer

import aead.TaggedValue
import aessiv.AesSivParameters
import android.app.Activity
import android.app.job.JobScheduler
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import io.flutter.plugins.urllauncher.WebViewActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import primitives.Parameters.Variant
import priority.Priority
import secrets.SecretBytes
import transport.TransportContexts
import ud.MultiPayload
import ud.NoActivityException
import ud.SinglePayload
import vc.FlutterHostView
import w4.ConfigValue
import w4.Flag
import w4.SchedulerConfig
import x4.SqliteEventStore
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.zip.Adler32

@RunWith(RobolectricTestRunner::class)
class VlcPlayerHandlerRolesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun openUrlUsesCustomTabsOnlyForPlainHeaders() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val launcher = VlcPlayerHandler(context)
        val plain = MultiPayload(true, false, mapOf("Accept" to "text/html"))
        // tertiary holds no activity yet, so the launch fails before any intent is built.
        assertThrows(NoActivityException::class.java) { launcher.openUrl("https://example.org/", true, plain, SinglePayload(true)) }
        launcher.tertiary = activity
        // With only an Accept header this becomes a VIEW intent carrying the custom-tab
        // title-visibility extra 1 and the headers bundle.
        assertTrue(launcher.openUrl("https://example.org/a", true, plain, SinglePayload(true)))
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals("android.intent.action.VIEW", tab.action)
        assertEquals("https://example.org/a", tab.dataString)
        assertEquals(1, tab.getIntExtra("android.support.customtabs.extra.TITLE_VISIBILITY", -1))
        assertEquals("text/html", tab.getBundleExtra("com.android.browser.headers")!!.getString("Accept"))
        // Here both the headers (now Authorization) and the last argument differ from the
        // custom-tab case, and the launch goes instead to WebViewActivity with the url, JavaScript
        // flag and headers as extras.
        val secret = MultiPayload(true, false, mapOf("Authorization" to "Bearer t"))
        assertTrue(launcher.openUrl("https://example.org/b", true, secret, SinglePayload(false)))
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("https://example.org/b", page.getStringExtra("url"))
        assertTrue(page.getBooleanExtra("enableJavaScript", false))
        assertEquals("Bearer t", page.getBundleExtra("com.android.browser.headers")!!.getString("Authorization"))
    }

    @Test
    fun aKeyNoResponderHandlesGoesBackToTheViewOnce() {
        val messenger = uh.e_2()
        val sent = ArrayList<String>()
        // Records each channel name the router sends on, in order.
        messenger.flutterSide = { channel, _ -> sent.add(channel) }
        val answers = ArrayList<Boolean>()
        lateinit var router: VlcPlayerHandler
        // The root view hands keys to the router, as the Flutter view does.
        val root = object : View(context) {
            // Re-dispatch from the router comes back here, and its answer is recorded.
            override fun dispatchKeyEvent(event: KeyEvent) = router.handleKeyEvent(event).also { answers.add(it) }
        }
        val textInput = io.flutter.plugin.editing.i_2(context.getSystemService(InputMethodManager::class.java)!!)
        router = VlcPlayerHandler(FlutterHostView(messenger, textInput, root))
        // The outer call returns true after sending key data and then the legacy key event. The
        // one re-entry through the root view returns false and sends nothing more, so the event is
        // handed back to the view only once.
        assertTrue(router.handleKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)))
        assertEquals(listOf("flutter/keydata", "flutter/keyevent"), sent)
        assertEquals(listOf(false), answers)
    }

    @Test
    fun anUploadJobIsScheduledUnderItsChecksumOnce() {
        val store = SqliteEventStore(context)
        // next_request_ms 61000 against the fixed clock of 1000 ms puts the backend's next request
        // 60 s away.
        store.getDatabase().execSQL("INSERT INTO transport_contexts (_id, backend_name, priority, next_request_ms) VALUES (1, 'cct', 0, 61000)")
        // The clock always reads 1000 ms. DEFAULT priority has delta 30 s, a one-day maximum and
        // an unmetered-network flag.
        val config = SchedulerConfig({ 1000L }, mapOf(Priority.DEFAULT to ConfigValue(30_000, 86_400_000, setOf(Flag.NETWORK_UNMETERED))))
        fun supply(value: Any) = object : s4.InstanceProvider { override fun get() = value }
        // These providers and 7 build a factory whose get() yields the scheduler.
        val scheduler = VlcPlayerHandler(supply(context), supply(store), supply(config), 7).get() as VlcPlayerHandler
        val transportContext = TransportContexts("cct", byteArrayOf(7), Priority.DEFAULT)
        val jobs = context.getSystemService(JobScheduler::class.java)!!
        scheduler.schedule(transportContext, 2, false)
        scheduler.schedule(transportContext, 1, false)
        // Attempt 1 comes after attempt 2 and leaves the pending job at 2; only the later attempt
        // 3 replaces it.
        assertEquals(2, jobs.allPendingJobs.single().extras.getInt("attemptNumber"))
        scheduler.schedule(transportContext, 3, false)
        val job = jobs.allPendingJobs.single()
        val checksum = Adler32()
        // The job id is the Adler32 of the package name, backend name, priority 0 as a 4-byte
        // big-endian int, and the extras bytes.
        listOf(context.packageName.toByteArray(), "cct".toByteArray(), ByteBuffer.allocate(4).putInt(0).array(), byteArrayOf(7)).forEach(checksum::update)
        assertEquals(checksum.value.toInt(), job.id)
        assertEquals(3, job.extras.getInt("attemptNumber"))
        // The extras bytes {7} are stored in Base64.
        assertEquals("Bw==", job.extras.getString("extras")!!.trim())
        // Attempt 3 backs off 30 s x 9 = 270 s, later than the backend's next request in 60 s.
        assertEquals(270_000L, job.minLatencyMillis)
        // The unmetered flag gives JobInfo.NETWORK_TYPE_UNMETERED, which is 2.
        assertEquals(2, job.networkType)
    }

    @Test
    fun etaSamplesPackAndUnpackToTheSamePolynomial() {
        // 256 coefficients take 3 bits each for eta 2 (96 bytes) and 4 bits each for eta 4 (128
        // bytes).
        for ((eta, bytes) in listOf(2 to 96, 4 to 128)) {
            val engine = DilithiumEngine(eta, 4)
            val poly = VlcPlayerHandler(engine)
            poly.uniformEta(ByteArray(32) { it.toByte() }, 5)
            // Cloned so the expected values stay fixed whatever later calls do to primary.
            val coefficients = (poly.primary as IntArray).clone()
            // Every coefficient lies in [-eta, eta], and all 2·eta+1 values (5 or 9) occur.
            assertTrue(coefficients.all { it in -eta..eta } && coefficients.toSet().size == 2 * eta + 1)
            val packed = ByteArray(bytes)
            poly.packEta(packed, 0)
            val copy = VlcPlayerHandler(engine)
            copy.unpackEta(packed, 0)
            assertArrayEquals(coefficients, copy.primary as IntArray)
            // The same seed with nonce 6 instead of 5 must give other coefficients.
            copy.uniformEta(ByteArray(32) { it.toByte() }, 6)
            assertNotEquals(coefficients.toList(), (copy.primary as IntArray).toList())
        }
        // eta 3 has neither bit width, so packing fails.
        assertThrows(RuntimeException::class.java) { VlcPlayerHandler(DilithiumEngine(3, 4)).packEta(ByteArray(128), 0) }
    }

    @Test
    fun anAesSivKeyBuildsFromParametersBytesAndId() {
        // primary is the parameters (64-byte key size), secondary the key bytes tagged 11, and
        // tertiary the id requirement.
        fun builder(variant: Variant, size: Int, id: Int?) = VlcPlayerHandler(10, false).apply {
            primary = AesSivParameters(64, variant)
            secondary = TaggedValue(SecretBytes.copyFrom(ByteArray(size) { it.toByte() }), 11)
            tertiary = id
        }
        val key = builder(Variant.TINK, 64, 0x01020304).build()
        assertEquals(0x01020304, key.idRequirement)
        // The TINK prefix is byte 1 followed by the id in big-endian order.
        assertArrayEquals(byteArrayOf(1, 1, 2, 3, 4), key.outputPrefix.toByteArray())
        assertArrayEquals(ByteArray(64) { it.toByte() }, (key.keyBytes.value as SecretBytes).toByteArray())
        // The CRUNCHY prefix is byte 0 followed by the id, 9 here.
        assertArrayEquals(byteArrayOf(0, 0, 0, 0, 9), builder(Variant.CRUNCHY, 64, 9).build().outputPrefix.toByteArray())
        assertEquals(0, builder(Variant.NO_PREFIX, 64, null).build().outputPrefix.size())
        // These fail for three reasons in turn: 32 key bytes against a 64-byte size, TINK without
        // an id, and NO_PREFIX with an id.
        for (bad in listOf(builder(Variant.TINK, 32, 1), builder(Variant.TINK, 64, null), builder(Variant.NO_PREFIX, 64, 1)))
            assertThrows(GeneralSecurityException::class.java) { bad.build() }
        // With nothing set, the failure is IllegalArgumentException rather than
        // GeneralSecurityException.
        assertThrows(IllegalArgumentException::class.java) { VlcPlayerHandler(10, false).build() }
    }
}
