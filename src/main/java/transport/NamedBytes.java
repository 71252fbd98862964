/*
 * Marks a stream that knows how many bytes it still holds, through available().
 */
package transport;

public interface NamedBytes {
}
