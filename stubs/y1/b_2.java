/* Stand-in for the media engine's behind-live-window exception. */
package y1;

import java.io.IOException;

public final class b_2 extends IOException {
}
