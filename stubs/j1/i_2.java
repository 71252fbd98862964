/*
 * Stand-in for the media engine's data source exception under its shortened name; a is the
 * playback error code (2008: position out of range).
 */
package j1;

import java.io.IOException;

public class i_2 extends IOException {
    public final int a;

    public i_2(int a) {
        this.a = a;
    }

    public i_2(Throwable cause, int a) {
        super(cause);
        this.a = a;
    }
}
