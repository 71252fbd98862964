/*
 * Stand-in for Crashlytics' source of the current time.
 */
package clock

interface TimeSource
