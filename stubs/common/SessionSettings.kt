/*
 * Stand-in for Crashlytics' session settings.
 */
package common

class SessionSettings(val maxCustomExceptionEvents: Int, val maxCompleteSessionsCount: Int, marker: Byte)
