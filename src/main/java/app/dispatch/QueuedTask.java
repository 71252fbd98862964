/* A frame task for the queue: kind 3 tells the external texture owner that a frame is available. */
package app.dispatch;

public final class QueuedTask implements ThrowingRunnable {
	public final Object owner;
	public final int kind;

	public QueuedTask(Object owner, int kind) {
		this.owner = owner;
		this.kind = kind;
	}

	@Override
	public void run() {
		if (kind == 3) ((PairingConfirmTask) owner).onFrameAvailable();
	}
}
