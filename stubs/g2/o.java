/* Stand-in for the media engine's extractor input: the stream an extractor reads. */
package g2;

public interface o extends e1.j_2 {
}
