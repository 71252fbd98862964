/*
 * Runs the video frame tasks of one pipeline in order on its own thread; a task that throws goes to
 * handleError, which keeps the first error for the pipeline to report.
 */
package app.dispatch;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RequestQueue {
	public final ExecutorService executor = Executors.newSingleThreadExecutor();
	public volatile Exception error;

	/** Queues a task; the flag is kept for callers that ask for the task to run ahead of others. */
	public void submit(ThrowingRunnable task, boolean highPriority) {
		executor.execute(() -> {
			try {
				task.run();
			} catch (Exception e) {
				handleError(e);
			}
		});
	}

	public void handleError(Exception error) {
		if (this.error == null) this.error = error;
		Log.e("RequestQueue", "frame task failed", error);
	}
}
