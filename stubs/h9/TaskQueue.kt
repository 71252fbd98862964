/*
 * Stand-in for a queue of tasks under a shortened name; only its type is named.
 */
package h9

interface TaskQueue
