/*
 * Stand-in for the media engine's default data source: http(s) goes to the upstream factory's
 * source; file, content and asset URIs are read on the device.
 */
package h9;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class DefaultDataSource implements j1.h {
    private final Context context;
    private final j1.g upstream;
    private final List<j1.y> listeners = new ArrayList<>();
    private j1.h delegate;

    public DefaultDataSource(Context context, j1.g upstream) {
        this.context = context;
        this.upstream = upstream;
    }

    @Override
    public void n(j1.y transferListener) {
        listeners.add(transferListener);
    }

    @Override
    public long c(j1.k_2 dataSpec) throws IOException {
        String scheme = dataSpec.uri.getScheme();
        // Only http and https go upstream here. The media engine's source also sends unknown
        // schemes upstream and has its own readers for data, rtmp and udp URIs, which the local
        // reader here refuses.
        delegate = "http".equals(scheme) || "https".equals(scheme) ? upstream.o() : new Local();
        for (j1.y listener : listeners) delegate.n(listener);
        return delegate.c(dataSpec);
    }

    @Override
    public Uri r() {
        return delegate == null ? null : delegate.r();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return delegate.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        try {
            if (delegate != null) delegate.close();
        } finally {
            delegate = null;
        }
    }

    /** A file, content or asset URI. */
    private final class Local extends j1.c_2 {
        private InputStream stream;
        private Uri uri;

        Local() {
            super(false);
        }

        @Override
        public long c(j1.k_2 dataSpec) throws IOException {
            transferInitializing(dataSpec);
            uri = dataSpec.uri;
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                stream = new java.io.FileInputStream(uri.getPath());
            } else if ("asset".equals(scheme)) {
                stream = context.getAssets().open(uri.getPath().replaceFirst("^/(android_asset/)?", ""));
            } else if ("content".equals(scheme) || "android.resource".equals(scheme)) {
                stream = context.getContentResolver().openInputStream(uri);
                if (stream == null) throw new java.io.FileNotFoundException(uri.toString());
            } else {
                throw new IOException("Unsupported URI scheme: " + scheme);
            }
            if (dataSpec.position > 0 && stream.skip(dataSpec.position) < dataSpec.position) throw new androidx.media3.datasource.DataSourceException(2008);
            transferStarted(dataSpec);
            // An unset length stays unset here, whereas the media engine's file source returns the
            // file size less the position.
            return dataSpec.length;
        }

        @Override
        public Uri r() {
            return uri;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int read = stream.read(buffer, offset, length);
            if (read > 0) bytesTransferred(read);
            return read;
        }

        @Override
        public void close() throws IOException {
            if (stream == null) return;
            try {
                stream.close();
            } finally {
                stream = null;
                transferEnded();
            }
        }
    }
}
