/*
 * Stand-in for the media engine's transfer listener under its shortened name: onTransferInitializing when an open
 * begins, onTransferStart when it succeeds, onBytesTransferred for the bytes of each read, onTransferEnd when the source closes.
 */
package j1;

public interface y {
    void onTransferInitializing(c_2 source, k_2 dataSpec, boolean isNetwork);

    void onTransferEnd(c_2 source, k_2 dataSpec);

    void onTransferStart(c_2 source, k_2 dataSpec, boolean isNetwork);

    void onBytesTransferred(c_2 source, k_2 dataSpec, boolean isNetwork, int bytesTransferred);
}
