/*
 * Stand-in for the URL launcher plugin's API type, its error when no activity is attached, and its
 * options under the names VlcPlayerHandler.openUrl uses (MultiPayload and SinglePayload).
 */
package ud

typealias WebViewOptions = MultiPayload
typealias BrowserOptions = SinglePayload

interface UrlLauncherApi

class NoActivityException : RuntimeException("No activity available")
