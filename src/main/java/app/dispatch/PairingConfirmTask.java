/* The external texture input of a video frame pipeline: it counts the frames the surface texture made available. */
package app.dispatch;

public final class PairingConfirmTask {
	public int availableFrameCount;

	public void onFrameAvailable() {
		availableFrameCount++;
	}
}
