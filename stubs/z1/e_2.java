/* Stand-in for the media engine's chunk extractor. */
package z1;

public interface e_2 {
}
