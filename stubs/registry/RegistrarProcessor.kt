/*
 * Stand-in for Firebase's processor of component registrars.
 */
package registry

interface RegistrarProcessor
