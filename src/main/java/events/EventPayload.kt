/*
 * What an event carries to its listeners.
 */
package events

interface EventPayload
