/*
 * Stand-in for a library's state singleton that ServiceFactory's last kind hands to its handler.
 */
package x9;

public final class PairingState {
    public static final PairingState INSTANCE = new PairingState();
}
