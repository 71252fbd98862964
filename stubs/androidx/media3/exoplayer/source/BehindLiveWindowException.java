/* Stand-in for the media engine's behind-live-window exception. */
package androidx.media3.exoplayer.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
}
