/* The Flutter engine's method call result under another name (see io/flutter/plugin/common/BinaryMessenger.kt). */
package app.channel

typealias DisplayCallback = reply.DisplayCallback
