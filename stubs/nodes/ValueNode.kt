/*
 * Stand-in for a library's to-string helper node: one name and value in a linked list.
 */
package nodes

open class ValueNode(val kind: Int) {
    @JvmField
    var next: Any? = null

    @JvmField
    var value: Any? = null

    @JvmField
    var name: Any? = null
}
