/*
 * Updates a VodSession's frame rate from an observation: a rate within 0.05 of fallbackFrameRate
 * only refreshes lastObservedFrameRate with the stored value, while a larger change replaces both
 * fields, logs it and publishes state. Unlike FrameRateObservation it makes no generation check.
 */
package app.player;

/** Records an observed video frame rate when it changes. */
public final class FrameRateUpdate implements Runnable {
    public final VideoPlayerController session;
    public final double fps;
    public final String source;

    public FrameRateUpdate(VideoPlayerController session, double fps, String source) {
        this.session = session;
        this.fps = fps;
        this.source = source;
    }

    @Override
    public final void run() {
        VideoPlayerController session = this.session;
        double fps = this.fps;
        String source = this.source;
        Double current = session.fallbackFrameRate;
        if (current != null && Math.abs(current.doubleValue() - fps) < 0.05) {
            session.lastObservedFrameRate = current;
            return;
        }
        session.fallbackFrameRate = Double.valueOf(fps);
        session.lastObservedFrameRate = Double.valueOf(fps);
        session.logInfo("observed video frameRate=" + fps + " source=" + source);
        session.publishState();
    }
}
