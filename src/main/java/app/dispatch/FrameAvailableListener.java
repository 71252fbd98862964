/*
 * Every new frame on the surface texture wraps the owner in a type 3 QueuedTask and submits it to
 * the request queue with the flag false, so frame work runs on the queue and not in the callback.
 */
package app.dispatch;

import android.graphics.SurfaceTexture;

/** Submits a task for the owner to the queue each time the surface texture has a new frame. */
public final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
	public final PairingConfirmTask owner;
	public final RequestQueue handler;

	public FrameAvailableListener(PairingConfirmTask owner, RequestQueue handler) {
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
		QueuedTask task = new QueuedTask(this.owner, 3);
		handler.submit(task, false);
	}
}
