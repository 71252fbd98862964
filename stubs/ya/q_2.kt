/*
 * Stand-in for the SMB client library's read response: a its status, f the bytes read.
 */
package ya

class q_2(@JvmField val a: ta.a_2, @JvmField val f: ByteArray)
