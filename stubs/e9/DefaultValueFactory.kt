/*
 * Stand-in for Firebase Sessions' corruption fallback under a shortened name: whatever the
 * failure, the serializer's default value.
 */
package e9

class DefaultValueFactory(private val serializer: x9.SessionDataSerializer, kind: Int) : (Any?) -> Any? {
    override fun invoke(failure: Any?): Any? = serializer.defaultValue
}
