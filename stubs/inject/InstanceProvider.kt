/* Stand-in for javax.inject's Provider under another name: s4.InstanceProvider. */
package inject

typealias InstanceProvider = s4.InstanceProvider
