/*
 * Stand-in for Media3's PlayerView: a content frame holding the video surface (a SurfaceView, or a
 * TextureView with app:surface_type="texture_view") and a subtitle view; it keeps the player, the
 * shutter colour, the resize mode and the artwork. The stand-in player draws nothing into it.
 */
package androidx.media3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.media3.common.Player;

public class PlayerView extends FrameLayout {
    private final AspectRatioFrameLayout contentFrame;
    private final View surfaceView;
    private final SubtitleView subtitleView;
    private Player player;
    public int shutterBackgroundColor;
    public boolean keepContentOnPlayerReset;
    public Bitmap artwork;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int surfaceType = attrs == null ? 1 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "surface_type", 1);
        contentFrame = new AspectRatioFrameLayout(context);
        surfaceView = surfaceType == 2 ? new TextureView(context) : new SurfaceView(context);
        contentFrame.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        subtitleView = new SubtitleView(context);
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows artwork in place of video. */
    public static void a(PlayerView view, Bitmap artwork) {
        view.artwork = artwork;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    public void setShutterBackgroundColor(int color) {
        shutterBackgroundColor = color;
    }

    public void setKeepContentOnPlayerReset(boolean keep) {
        keepContentOnPlayerReset = keep;
    }

    public int getResizeMode() {
        return contentFrame.getResizeMode();
    }

    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }
}
