/*
 * The example: it plays the Flutter app's part. It launches MainActivity under Robolectric, reads one
 * JSON object a line from the file that -Dexample names, and prints each reply and each message that
 * the app sends to the Flutter side, one line each (after "> " and the line read):
 *   {"call": CHANNEL, "method": NAME, "arguments": ARGS, "as": NAME}  a method call; "as" keeps the
 *                                       answer for $NAME in later lines
 *   {"listen": CHANNEL}                 a listen on an event channel
 *   {"key": CODE or "KEYCODE_...", "device": NAME}  a key press, down then up, from that input device
 *   {"lifecycle": STEP}                 pause, stop, restart, start, resume or destroy
 *   {"wait": MS}                        advances the clock
 * In a line, $HTTP is a server on 127.0.0.1 for the files beside the file read, $FILM the file URL of
 * a 26 s MPEG audio film, $SMB_PORT the port of the SMB tests' Samba server (started when named).
 * Its name keeps it out of the test suite: mvn -B -ntp -q test -Dtest=PlayExample -Dexample=FILE
 */
package example

import android.content.Context
import android.hardware.input.InputManager
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.os.Looper
import android.support.v4.media.session.s_2
import android.view.KeyEvent
import com.lorlatra.app.MainActivity
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.InputDeviceBuilder
import org.robolectric.shadows.ShadowNetworkCapabilities
import reply.DisplayCallback
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class PlayExample {
    @Test
    fun run() {
        val file = File(System.getProperty("example") ?: error("name the file with -Dexample=FILE"))
        val app = FlutterApp(Robolectric.buildActivity(MainActivity::class.java).setup(), ::println)
        val messenger = app.activity.messenger
        val (vlc, channels) = messenger.handlers.keys.sorted().partition { it.startsWith("dev.flutter.pigeon.VlcPlayerApi.") }
        println("started: channels $channels and dev.flutter.pigeon.VlcPlayerApi.* (${vlc.size}), views ${app.activity.viewFactories.keys}")
        val values = HashMap<String, String>()
        val http by lazy {
            HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
                createContext("/") { exchange ->
                    val body = File(file.absoluteFile.parentFile, exchange.requestURI.path).readBytes()
                    exchange.sendResponseHeaders(200, body.size.toLong())
                    exchange.responseBody.write(body)
                    exchange.close()
                }
                start()
            }
        }
        for (line in file.readLines().filter { it.isNotBlank() }) {
            println("> $line")
            val step = JSONObject(Regex("\\$(\\w+)").replace(line) { match ->
                when (val name = match.groupValues[1]) {
                    "HTTP" -> "http://127.0.0.1:${http.address.port}"
                    "FILM" -> FlutterApp.film().toURI().toString()
                    "SMB_PORT" -> smb.SambaServer.port.toString()
                    else -> values[name] ?: error("no value for \$$name")
                }
            })
            when {
                step.has("call") -> app.call(step.getString("call"), step.getString("method"), plain(step.opt("arguments")))
                    .let { answer -> if (step.has("as")) values[step.getString("as")] = answer.toString() }
                step.has("listen") -> app.listen(step.getString("listen"))
                step.has("key") -> app.press(step.get("key").let { it as? Int ?: KeyEvent::class.java.getField(it as String).getInt(null) }, step.getString("device"))
                step.has("lifecycle") -> app.step(step.getString("lifecycle"))
                step.has("wait") -> app.advance(step.getLong("wait"))
            }
        }
    }

    private fun plain(value: Any?): Any? = when (value) {
        null, JSONObject.NULL -> null
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        else -> value
    }
}

/** The Flutter side of the started app, as the example and the tests play it. */
class FlutterApp(val controller: ActivityController<MainActivity>, private val print: (String) -> Unit = {}) {
    val activity: MainActivity = controller.get()

    /** Every message that the app sent to the Flutter side: the channel and the decoded message. */
    val sent = CopyOnWriteArrayList<Pair<String, Any?>>()
    private val devices = HashMap<String, Int>()

    data class Failure(val code: String, val message: String?)

    init {
        onWifi(activity)
        activity.messenger.flutterSide = { channel, message ->
            sent += channel to message
            print("send $channel ${show(message)}")
        }
    }

    /** Calls [method] on [channel] and waits for the answer: the value, a Failure or "notImplemented". */
    fun call(channel: String, method: String, arguments: Any? = null): Any? {
        var answer: Any? = this
        activity.messenger.invokeMethod(channel, method, arguments, object : DisplayCallback {
            override fun success(result: Any?) { answer = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = Failure(errorCode, errorMessage) }
            override fun notImplemented() { answer = "notImplemented" }
        })
        idleUntil { answer !== this }
        shadowOf(Looper.getMainLooper()).idle()
        print("reply $channel $method -> ${show(answer)}")
        return answer
    }

    fun listen(channel: String) = call(channel, "listen")

    /** Presses [code], down then up, on the input device named [device]; gives the activity's answer to the down. */
    fun press(code: Int, device: String): Boolean {
        val id = devices.getOrPut(device) { devices.size + 100 }
        shadowOf(activity.getSystemService(InputManager::class.java)).addInputDevice(InputDeviceBuilder.newBuilder().setId(id).setName(device).build())
        val answer = activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, 0, id, 0))
        activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, 0, id, 0))
        print("key $code from $device -> $answer")
        return answer
    }

    /** Takes the activity through one lifecycle step of the controller (pause, stop, restart, start, resume, destroy). */
    fun step(name: String) {
        controller.javaClass.getMethod(name).invoke(controller)
        shadowOf(Looper.getMainLooper()).idle()
        print("lifecycle $name")
    }

    /** Advances the clock by [ms], 10 ms at a time, giving the loader threads time to answer. */
    fun advance(ms: Long) = repeat((ms / 10).toInt()) {
        Thread.sleep(2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }

    fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun show(value: Any?): String = when (value) {
        is s_2 -> "${value.a_3} ${show(value.b)}"
        is ByteBuffer -> "${value.remaining()} bytes"
        is Failure -> "error ${value.code}: ${value.message}"
        else -> value.toString()
    }

    companion object {
        /** Puts the device's active network on Wi-Fi, whose address is this machine's, as a TV's is. */
        fun onWifi(context: Context) {
            val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
            shadowOf(connectivity).setLinkProperties(connectivity.activeNetwork, LinkProperties().apply { addLinkAddress(LinkAddress(InetAddress.getByName("127.0.0.1"), 8)) })
        }

        /** About 26 s of MPEG audio: the test tone's frames over and over. */
        fun film(): File = File.createTempFile("film", ".mp2").apply {
            deleteOnExit()
            val tone = FlutterApp::class.java.getResource("/tone.mp2")!!.readBytes()
            writeBytes(ByteArray(tone.size * 200) { tone[it % tone.size] })
        }
    }
}
