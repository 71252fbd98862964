/*
 * Stand-in for the Firebase Auth plugin's request owner under a shortened name: the app it is for.
 */
package v7

class AuthOwner(@JvmField val appName: String)
