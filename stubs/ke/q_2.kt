/* Stand-in for the Kotlin standard library's empty map under its shortened name. */
package ke

object q_2 {
    @JvmField
    val a: Map<String, Any?> = emptyMap()
}
