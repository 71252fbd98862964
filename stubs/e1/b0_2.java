/* Stand-in for the media engine's live configuration builder; its values stay unset. */
package e1;

public final class b0_2 {
}
