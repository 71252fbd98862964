/*
 * Stand-in for a library's handler that ServiceFactory's last kind builds over a state; no caller
 * asks for that kind.
 */
package vf;

public final class PairingHandler {
    public final x9.PairingState state;

    public PairingHandler(x9.PairingState state) {
        this.state = state;
    }
}
