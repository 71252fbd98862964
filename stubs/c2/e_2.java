/* Stand-in for the media engine's buffer allocator; the stand-in holds no media buffers. */
package c2;

public final class e_2 {
}
