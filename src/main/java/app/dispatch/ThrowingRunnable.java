package app.dispatch;

import media.player.PlaybackException;
import common.PlaybackThrowable;

/** A variant of {@link Runnable} that throws {@link PlaybackException}, {@link PlaybackThrowable}. */
public interface ThrowingRunnable {

	/** @see Runnable#run() */
	void run() throws PlaybackException, PlaybackThrowable;
}
