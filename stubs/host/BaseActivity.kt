/*
 * Stand-in for the Flutter activity that MainActivity extends. On create it installs the Android
 * keystore provider, as the device's runtime does, and makes the engine: its messenger uh.e_2
 * (which also plays the Flutter side for the tests and the example), the Flutter view, whose keys go
 * to the Flutter side through the engine's keyboard (VlcPlayerHandler's key role), and the platform
 * view registry; then it hands the messenger to the engine hook configureFlutterEngine. The engine
 * goes with the activity: on destroy no handler is left on the messenger.
 */
package host

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import io.flutter.plugin.platform.PlatformViewFactory
import vc.FlutterHostView
import vlcplayer.VlcPlayerHandler

open class BaseActivity : Activity() {
    val messenger = uh.e_2()

    /** The platform view factories, by view type. */
    val viewFactories = LinkedHashMap<String, PlatformViewFactory>()

    lateinit var keyboard: VlcPlayerHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keystore.AndroidKeyStore.install()
        val flutterView = object : View(this) {
            override fun dispatchKeyEvent(event: KeyEvent) = keyboard.handleKeyEvent(event)
        }
        val textInput = io.flutter.plugin.editing.i_2(getSystemService(InputMethodManager::class.java)!!)
        keyboard = VlcPlayerHandler(FlutterHostView(messenger, textInput, flutterView))
        flutterView.isFocusable = true
        setContentView(flutterView)
        flutterView.requestFocus()
        configureFlutterEngine(messenger)
    }

    /** The engine hook: the app sets its parts going on the engine's messenger. */
    open fun configureFlutterEngine(messenger: uh.e_2) {}

    fun registerViewFactory(viewType: String, factory: PlatformViewFactory) {
        viewFactories[viewType] = factory
    }

    override fun onDestroy() {
        super.onDestroy()
        messenger.destroy()
    }
}
