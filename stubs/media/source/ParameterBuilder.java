/*
 * Stand-in for the media engine's sequenceable loader callback, which the period callback extends.
 */
package media.source;

public interface ParameterBuilder {
}
