/*
 * Stand-in for a library's options builder of the given kind.
 */
package options

class OptionsBuilder(val kind: Int, val flag: Boolean)
