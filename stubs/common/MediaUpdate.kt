/* Stand-in for a media engine update that analytics listeners receive. */
package common

class MediaUpdate(val eventTime: analytics.EventTime)
