/*
 * Stand-in for the Flutter engine's native interface, which can't load here.
 */
package io.flutter.embedding.engine

class FlutterJNI
