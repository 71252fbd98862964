/*
 * Stand-in for Firebase's provider of an instance.
 */
package provider

interface InstanceProvider {
    fun get(): Any?
}
