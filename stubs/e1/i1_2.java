/* Stand-in for the media engine's media item builder, created and dropped by the app before it builds an item by hand. */
package e1;

public final class i1_2 {
}
