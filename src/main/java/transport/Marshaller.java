/*
 * Marks a type that turns messages into streams and back.
 */
package transport;

public interface Marshaller {
}
