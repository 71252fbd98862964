/*
 * One VLC player: the platform view that the Flutter app embeds (its texture view) and the libVLC
 * objects that VlcPlayerHandler's player role builds on it. VlcViewFactory makes it and enters it
 * in the handler's map under the view id.
 */
package wj;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import io.flutter.plugin.platform.PlatformView;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.RendererDiscoverer;

public final class VlcPlayer implements PlatformView {
    public final String tag = "VlcPlayer";
    public final Context context;
    public final VlcTextureView textureView;
    public Object textureEntry;
    public List<String> options;
    public LibVLC libVlc;
    public MediaPlayer mediaPlayer;
    public ArrayList<RendererDiscoverer> discoverers = new ArrayList<>();
    public ArrayList<Object> rendererItems = new ArrayList<>();
    public boolean isDisposed;

    public VlcPlayer(Context context) {
        this.context = context;
        textureView = new VlcTextureView(context);
    }

    /**
     * Plays the URI, or the asset at that path, from now on. hwAcc 0 turns hardware decoding off,
     * 2 and 3 force it on, and 1 or none leaves the choice to libVLC.
     */
    public void setDataSource(String uri, boolean isAsset, Boolean autoPlay, Long hwAcc) throws IOException {
        Media media = isAsset ? new Media(libVlc, context.getAssets().openFd(uri)) : new Media(libVlc, Uri.parse(uri));
        if (hwAcc != null && hwAcc == 0) {
            media.setHWDecoderEnabled(false, false);
        } else if (hwAcc != null && hwAcc >= 2) {
            media.setHWDecoderEnabled(true, true);
        }
        mediaPlayer.setMedia(media);
        if (autoPlay == null || autoPlay) {
            mediaPlayer.o();
        }
    }

    @Override
    public View getView() {
        return textureView;
    }

    /** Stops and releases libVLC; the player stays disposed. */
    @Override
    public void dispose() {
        if (isDisposed) return;
        isDisposed = true;
        if (mediaPlayer != null) mediaPlayer.release();
        if (libVlc != null) libVlc.release();
    }
}
