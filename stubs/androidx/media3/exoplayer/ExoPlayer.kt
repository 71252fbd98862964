/* Media3's ExoPlayer type, under its real name, is the engine's player. */
package androidx.media3.exoplayer

typealias ExoPlayer = ExoPlayerImpl
