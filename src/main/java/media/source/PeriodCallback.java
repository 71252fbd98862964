/*
 * Callback through which MediaPeriod.prepare reports the period once it is ready.
 */
package media.source;

public interface PeriodCallback extends ParameterBuilder {
    void onPeriodReady(MediaPeriod mediaPeriod);
}
