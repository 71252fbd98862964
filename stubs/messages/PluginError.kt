/* Stand-in for a FlutterFire plugin's error: its code, message and details go to the Flutter side. */
package messages

class PluginError(val code: String, override val message: String?, val details: Any? = null) : Throwable(message)
