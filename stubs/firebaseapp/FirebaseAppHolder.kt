/* Stand-in for Firebase's app (h7.AppInstance) and its Timestamp, under the names the app's Firebase helpers use. */
package firebaseapp

typealias FirebaseAppHolder = h7.AppInstance

data class TimestampValue(val seconds: Long, val nanoseconds: Int)
