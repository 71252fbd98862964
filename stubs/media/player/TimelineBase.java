/* Stand-in for the media engine's Timeline under the name its sources use. */
package media.player;

public abstract class TimelineBase extends timeline.TimelineData {
}
