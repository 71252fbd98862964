/* Stand-in for an unidentified library's holder of one value (plain). */
package holders

class ValueHolder(@JvmField var value: Any?)
