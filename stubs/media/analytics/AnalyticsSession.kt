/* Stand-in for the media engine's analytics collector, on the clock it stamps events with. */
package media.analytics

class AnalyticsSession(val clock: media.util.Clock)
