/*
 * Stand-in for a library's to-string helper node that is printed even with a null value.
 */
package holders

class UnconditionalValueNode(kind: Int) : nodes.ValueNode(kind)
