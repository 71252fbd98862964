/*
 * Marks a listener.
 */
package listeners

interface Listener
