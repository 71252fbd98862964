/*
 * A part of the event bus that belongs to one handler subscription and hands out its context.
 */
package base

interface ContextHolder {
    val context: Any?
}
