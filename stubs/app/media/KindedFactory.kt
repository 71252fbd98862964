/*
 * Stand-in for the Flutter engine's factory of its native interface.
 */
package app.media

class KindedFactory(kind: Int)
