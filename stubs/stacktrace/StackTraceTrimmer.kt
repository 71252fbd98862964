/*
 * Stand-in for Crashlytics' stack trace trimming strategy.
 */
package stacktrace

interface StackTraceTrimmer {
    fun trimStackTrace(stackTrace: Array<StackTraceElement?>): Array<StackTraceElement?>
}
