/*
 * Stand-in for a Firebase component as a registrar declares it.
 */
package component

class RegisteredComponent(
    val name: String?,
    val providedTypes: Any?,
    val dependencies: Any?,
    val instantiation: Int,
    val kind: Int,
    val factory: Any?,
    val publishedEvents: Any?,
)
