/* Stand-in for the media engine's live configuration of a media item. */
package e1;

public final class c0_2 {
    public c0_2(b0_2 builder) {
    }
}
