/* Stand-in for Media3's SubtitleView: keeps the caption style, text size (c its type, d its value) and padding; the stand-in draws no cues. */
package androidx.media3.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class SubtitleView extends FrameLayout {
    public q3.e_2 style;
    public int c;
    public float d;
    public float bottomPaddingFraction = 0.08f;
    public boolean applyEmbeddedStyles = true;
    public boolean applyEmbeddedFontSizes = true;

    public SubtitleView(Context context) {
        super(context);
    }

    public void setStyle(q3.e_2 style) {
        this.style = style;
        c();
    }

    /** Redraws with the current settings. */
    public void c() {
        invalidate();
    }

    public void setBottomPaddingFraction(float fraction) {
        bottomPaddingFraction = fraction;
        c();
    }

    public void setApplyEmbeddedStyles(boolean apply) {
        applyEmbeddedStyles = apply;
        c();
    }

    public void setApplyEmbeddedFontSizes(boolean apply) {
        applyEmbeddedFontSizes = apply;
        c();
    }
}
