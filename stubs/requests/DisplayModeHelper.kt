/* Stand-in for Firebase transport's log request: where it goes, the batch it carries and the API key. */
package requests

class DisplayModeHelper(val url: Any?, val body: Any?, val apiKey: Any?)
