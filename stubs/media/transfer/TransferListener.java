/* Stand-in for the media engine's transfer listener under the name its media sources take. */
package media.transfer;

public interface TransferListener extends j1.y {
}
