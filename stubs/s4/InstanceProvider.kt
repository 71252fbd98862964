/*
 * Stand-in for a provider of instances (javax.inject's Provider), and its other names
 * he.InstanceSupplier and app.media.LazySupplier.
 */
package s4

interface InstanceProvider {
    fun get(): Any?
}
