/* Stand-in for the media engine's PlaybackException (also e1.o0_2): a the error code, a() its name. */
package media.player;

public class PlaybackException extends Exception {
    public final int a;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        a = errorCode;
    }

    public String a() {
        // Only ten codes are named here; others, such as 1001 or 2002, read as invalid, though the
        // engine names them.
        switch (a) {
            case 1000: return "ERROR_CODE_UNSPECIFIED";
            case 1002: return "ERROR_CODE_BEHIND_LIVE_WINDOW";
            case 1003: return "ERROR_CODE_TIMEOUT";
            case 2000: return "ERROR_CODE_IO_UNSPECIFIED";
            case 2001: return "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
            case 2004: return "ERROR_CODE_IO_BAD_HTTP_STATUS";
            case 2005: return "ERROR_CODE_IO_FILE_NOT_FOUND";
            case 3002: return "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
            case 4001: return "ERROR_CODE_DECODER_INIT_FAILED";
            case 5001: return "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
            default: return "invalid error code";
        }
    }
}
