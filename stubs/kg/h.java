/*
 * Stand-in for a byte buffer allocator under its shortened name.
 */
package kg;

public final class h {
}
