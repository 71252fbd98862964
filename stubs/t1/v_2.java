/* Stand-in for the media engine's HLS playlist reset exception: the live playlist started over. */
package t1;

import java.io.IOException;

public final class v_2 extends IOException {
    public final android.net.Uri a;

    public v_2(android.net.Uri url) {
        super("Playlist reset: " + url);
        a = url;
    }
}
