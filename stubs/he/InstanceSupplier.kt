/* Stand-in for a provider of instances under another name: s4.InstanceProvider. */
package he

typealias InstanceSupplier = s4.InstanceProvider
