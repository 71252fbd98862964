/* Stand-in for the media engine's clock, which the audio sink is handed. */
package util

interface TimeSource
