/*
 * Stand-in for the SMB client library's file time: a is the time in epoch milliseconds.
 */
package sa

class b_2(private val epochMillis: Long) {
    fun a() = epochMillis
}
