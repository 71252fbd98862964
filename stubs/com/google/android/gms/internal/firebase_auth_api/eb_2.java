/* Stand-in for a merged class that the transport-stream extractor path uses as a store: c its map of track outputs by id. */
package com.google.android.gms.internal.firebase_auth_api;

import java.util.LinkedHashMap;

public class eb_2 {
    public final LinkedHashMap<Integer, Object> c = new LinkedHashMap<>();
}
