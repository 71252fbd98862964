/*
 * The texture view a VLC player draws into: once its surface is there (and whenever its size
 * changes) it hands the surface and size to the media player's video output.
 */
package wj;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import org.videolan.libvlc.MediaPlayer;

public final class VlcTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private Object textureEntry;
    private MediaPlayer mediaPlayer;

    public VlcTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setTextureEntry(Object textureEntry) {
        this.textureEntry = textureEntry;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mediaPlayer == null) return;
        mediaPlayer.j.c(surface);
        mediaPlayer.j.d(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mediaPlayer != null) mediaPlayer.j.d(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
