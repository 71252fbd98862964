/* Stand-in for the media engine's timeline period by its readable name: where it starts in its window. */
package media.player

class PeriodInfo {
    @JvmField var positionInWindowUs = 0L
}
