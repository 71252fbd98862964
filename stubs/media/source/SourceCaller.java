/* Stand-in for the media engine's media source caller, told of each new timeline of a source. */
package media.source;

import media.player.TimelineBase;

public interface SourceCaller {
    void onSourceInfoRefreshed(BaseSource source, TimelineBase timeline);
}
