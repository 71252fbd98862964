/*
 * Stand-in for the URL launcher plugin's two message types under shortened names: the web view
 * options (first: JavaScript enabled, second: DOM storage enabled, third: headers) and the browser
 * options (value: show the title). unnamed.CustomMessageCodec of kind 3 carries them.
 */
package ud

data class MultiPayload(val first: Boolean, val second: Boolean, val third: Map<String, String>) {
    val enableJavaScript get() = first
    val enableDomStorage get() = second
    val headers get() = third
}

data class SinglePayload(val value: Boolean) {
    val showTitle get() = value
}
