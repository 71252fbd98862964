/*
 * Stand-in for the media engine's HTTP data source factory: c allows redirects between http and
 * https, f is the User-Agent, d(headers) sets request headers. Its sources read over
 * HttpURLConnection; a status outside 2xx fails with the response code (j1.t_2). The same
 * shortened name is Firestore's online state tracker: e sets the state.
 */
package h9;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class u_2 implements j1.g {
    public boolean c;
    public String f;
    public final Map<String, String> headers = new HashMap<>();
    public int state;

    public void e(int onlineState) {
        state = onlineState;
    }

    public u_2 d(Map<String, String> requestHeaders) {
        headers.clear();
        headers.putAll(requestHeaders);
        return this;
    }

    @Override
    public j1.h o() {
        return new Source();
    }

    final class Source extends j1.c_2 {
        private HttpURLConnection connection;
        private InputStream stream;
        private Uri uri;
        private long remaining;

        Source() {
            super(true);
        }

        @Override
        public long c(j1.k_2 dataSpec) throws IOException {
            transferInitializing(dataSpec);
            URL url = new URL(dataSpec.uri.toString());
            for (int redirects = 0; ; redirects++) {
                connection = (HttpURLConnection) url.openConnection();
                connection.setInstanceFollowRedirects(!c);
                if (f != null) connection.setRequestProperty("User-Agent", f);
                for (Map.Entry<String, String> header : headers.entrySet()) connection.setRequestProperty(header.getKey(), header.getValue());
                if (dataSpec.position != 0 || dataSpec.length != -1) {
                    String end = dataSpec.length == -1 ? "" : String.valueOf(dataSpec.position + dataSpec.length - 1);
                    connection.setRequestProperty("Range", "bytes=" + dataSpec.position + "-" + end);
                }
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (c && code >= 300 && code < 400 && location != null && redirects < 20) {
                    connection.disconnect();
                    url = new URL(url, location);
                    continue;
                }
                // Unlike the media engine's source, a 416 reply at the document's end also fails
                // here rather than opening an empty read, and the error carries only the code, not
                // the response message, headers or body.
                if (code < 200 || code > 299) {
                    connection.disconnect();
                    connection = null;
                    throw new j1.t_2(code);
                }
                uri = Uri.parse(url.toString());
                stream = connection.getInputStream();
                long length = connection.getContentLengthLong();
                // The media engine's source skips the whole position and fails if it cannot; here
                // one skip call is made and its count is not checked.
                if (code == 200 && dataSpec.position > 0) stream.skip(dataSpec.position);
                remaining = dataSpec.length != -1 ? dataSpec.length : length >= 0 && code == 200 ? length - dataSpec.position : length;
                transferStarted(dataSpec);
                return remaining;
            }
        }

        @Override
        public Uri r() {
            return uri;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) return 0;
            if (remaining == 0) return -1;
            int read = stream.read(buffer, offset, remaining > 0 ? (int) Math.min(length, remaining) : length);
            if (read == -1) return -1;
            if (remaining > 0) remaining -= read;
            bytesTransferred(read);
            return read;
        }

        @Override
        public void close() throws IOException {
            if (connection == null) return;
            try {
                if (stream != null) stream.close();
            } finally {
                connection.disconnect();
                connection = null;
                stream = null;
                transferEnded();
            }
        }
    }
}
