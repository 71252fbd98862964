/* Stand-in for Media3's HLS source: it loads the playlist through the data source like any other source, as a manifest. */
package androidx.media3.exoplayer.hls;

import media.player.MediaEntry;

public final class HlsMediaSource extends y1.a_2 {
    HlsMediaSource(MediaEntry item, j1.g dataSourceFactory, l9.e_2 policy) {
        super(item, dataSourceFactory, policy, 4);
    }

    public static final class Factory implements y1.c0_2 {
        private final j1.g dataSourceFactory;
        public l9.e_2 j = new l9.e_2(-1);

        public Factory(j1.g dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        @Override
        public HlsMediaSource c(MediaEntry mediaItem) {
            return new HlsMediaSource(mediaItem, dataSourceFactory, j);
        }

        @Override
        public y1.c0_2 e(l9.e_2 policy) {
            j = policy;
            return this;
        }
    }
}
