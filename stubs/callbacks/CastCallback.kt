/* The Flutter engine's method call result under another name (see io/flutter/plugin/common/BinaryMessenger.kt). */
package callbacks

typealias CastCallback = reply.DisplayCallback
