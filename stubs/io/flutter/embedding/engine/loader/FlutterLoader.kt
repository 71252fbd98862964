/*
 * Stand-in for the Flutter engine's loader: its state, native interface and executor, and the
 * lookup key (path) of an asset in the app's Flutter assets.
 */
package io.flutter.embedding.engine.loader

import io.flutter.embedding.engine.FlutterJNI
import java.util.concurrent.ExecutorService

class FlutterLoader {
    @JvmField var initialized = false
    @JvmField var initializing = false
    @JvmField var flutterJNI: FlutterJNI? = null
    @JvmField var executorService: ExecutorService? = null

    fun getLookupKeyForAsset(asset: String) = "flutter_assets/$asset"
}
