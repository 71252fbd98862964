/*
 * Stand-in for a library's placeholder singleton that ServiceFactory's last kind touches.
 */
package vf;

public final class Placeholder {
    public static final Placeholder INSTANCE = new Placeholder();
}
