/* Stand-in for the media engine's codec selector: a lists the decoders for a MIME type; t is the default one. */
package v1;

import java.util.List;

public interface r_2 {
    r_2 t = v_2::e;

    List<m_2> a(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws t_2;
}
