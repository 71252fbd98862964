/* Stand-in for a provider of instances under another name: s4.InstanceProvider. */
package app.media

typealias LazySupplier = s4.InstanceProvider
