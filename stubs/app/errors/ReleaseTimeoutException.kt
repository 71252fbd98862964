/* Stand-in for the media engine's timeout exception (a player release that timed out). */
package app.errors

class ReleaseTimeoutException(message: String) : RuntimeException(message)
