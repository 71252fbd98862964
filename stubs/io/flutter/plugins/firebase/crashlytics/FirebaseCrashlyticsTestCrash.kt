/* Stand-in for the Crashlytics plugin's test crash: the exception a test crash throws. */
package io.flutter.plugins.firebase.crashlytics

class FirebaseCrashlyticsTestCrash : RuntimeException("Crashlytics test crash")
