/* A provider of instances (javax.inject's Provider, s4.InstanceProvider), under the names a Firebase factory uses. */
package inject

typealias TrackSource = s4.InstanceProvider
