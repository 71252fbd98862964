/*
 * Stand-in for an outside library's media session change event.
 */
package event

interface MediaSessionEvent
