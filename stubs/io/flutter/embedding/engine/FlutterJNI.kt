/*
 * Stand-in for the Flutter engine's native interface, which can't load here.
 */
package io.flutter.embedding.engine

class FlutterJNI {
    /** Tells the engine the surface's new size; nothing is rendered here. */
    fun onSurfaceChanged(width: Int, height: Int) {}
}
