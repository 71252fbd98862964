/*
 * Stand-in for Firebase's provider of an instance under other names: provider.InstanceProvider
 * (InstanceFactory, and LazyValue, a provider that builds its instance once).
 */
package z9

typealias InstanceFactory = provider.InstanceProvider
typealias LazyValue = provider.InstanceProvider
