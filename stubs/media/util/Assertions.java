/* Stand-in for the media engine's argument checks under the name its media sources use. */
package media.util;

public final class Assertions {
    public static void checkArgument(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }
}
