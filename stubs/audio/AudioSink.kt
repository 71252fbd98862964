/*
 * Stand-in for the media engine's audio sink types under the readable names the app's forwarding
 * sink uses: AudioSink is the sink (o1.a0_2), SinkDelegate the default sink it wraps (o1.r0_2.Sink).
 */
package audio

typealias AudioSink = o1.a0_2
typealias SinkDelegate = o1.r0_2.Sink

/** A format the sink can't set up. */
class ConfigurationException(message: String) : Exception(message)

/** A buffer the sink can't write. */
class WriteException(message: String) : Exception(message)

/** How a format could be offloaded: this stand-in offloads nothing. */
class FormatSupport

/** The sink's event listener, its clock callback and its reported result: nothing calls them here. */
interface SinkListener

interface SinkCallback

class SinkResult
