/*
 * Stand-in for Firebase's component factory: builds one component from the container.
 */
package components

interface ComponentFactory {
    fun create(container: ComponentContainer): Any?
}
