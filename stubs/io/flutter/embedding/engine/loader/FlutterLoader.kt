/*
 * Stand-in for the Flutter engine's loader under a shortened name: its state, native interface
 * and executor, and the path of an asset in the app's Flutter assets.
 */
package ad

import io.flutter.embedding.engine.FlutterJNI
import java.util.concurrent.ExecutorService

class EngineLoader {
    @JvmField var initialized = false
    @JvmField var initializing = false
    @JvmField var flutterJni: FlutterJNI? = null
    @JvmField var executorService: ExecutorService? = null

    fun resolve(asset: String) = "flutter_assets/$asset"
}
