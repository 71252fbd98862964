/* A provider of instances (javax.inject's Provider, s4.InstanceProvider), under the name a Firebase factory reads. */
package provider

typealias ServiceHolder = s4.InstanceProvider
