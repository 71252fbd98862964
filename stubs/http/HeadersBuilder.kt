/* Stand-in for OkHttp's headers builder: names and values, alternating. */
package http

class HeadersBuilder {
    @JvmField val namesAndValues = ArrayList<String>()
}
