/* Stand-in for the Firestore plugin's app reference: the Firebase app's name. */
package queries

class AppHandle(@JvmField val appName: String)
