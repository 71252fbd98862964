/* Stand-in for the media engine's caption style: foreground, background, window and edge colours, edge type, typeface. */
package q3;

import android.graphics.Typeface;

public final class e_2 {
    public final int a;
    public final int b;
    public final int c;
    public final int d;
    public final int e;
    public final Typeface f;

    public e_2(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor, Typeface typeface) {
        a = foregroundColor;
        b = backgroundColor;
        c = windowColor;
        d = edgeType;
        e = edgeColor;
        f = typeface;
    }
}
