/*
 * Stand-in for the media engine's data spec under its shortened name: uri is the URI, position the
 * position to read from and length the length to read (-1 to the end).
 */
package j1;

import android.net.Uri;

public final class k_2 {
    public final Uri uri;
    public final long position;
    public final long length;

    public k_2(Uri uri, long position, long length) {
        this.uri = uri;
        this.position = position;
        this.length = length;
    }
}
