/*
 * Stand-in for a shortened-name holder that the media engine fills as a codec configuration: a the
 * codec info, b the MediaFormat, c the format, d the output Surface, e the MediaCrypto, f the
 * loudness controller. In the VLC player API it is the setStreamUrl message (a the URI or asset, b
 * its package, c the player id, d the data source type, e auto play, f hardware decoding).
 */
package com.google.android.gms.internal.firebase_auth_api;

public class h {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;

    public h() {
    }

    public h(Object codecInfo, Object mediaFormat, Object format, Object surface, Object crypto, Object listener) {
        a = codecInfo;
        b = mediaFormat;
        c = format;
        d = surface;
        e = crypto;
        f = listener;
    }
}
