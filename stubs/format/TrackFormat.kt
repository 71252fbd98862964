/*
 * Stand-in for the media engine's track format.
 */
package format

class TrackFormat
