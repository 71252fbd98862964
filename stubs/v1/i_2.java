/*
 * Stand-in for Media3's codec adapter factory under its shortened name: b creates a started codec
 * adapter from a configuration.
 */
package v1;

import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;
import java.io.IOException;

import com.google.android.gms.internal.firebase_auth_api.h;

public interface i_2 {
    MediaCodecAdapter b(h configuration) throws IOException;
}
