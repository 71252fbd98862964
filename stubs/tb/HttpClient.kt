/*
 * Stand-in for the SMB client library's client under its second name: tb.a_2 itself.
 */
package tb

typealias HttpClient = a_2
