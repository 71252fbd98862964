/*
 * Stand-in for the media engine's sequenceable loader, which a media period extends.
 */
package media.source;

public interface PeriodBase {
}
