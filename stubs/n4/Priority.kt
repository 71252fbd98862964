/*
 * Stand-in for Firebase's transport priority under another name: priority.Priority.
 */
package n4

typealias Priority = priority.Priority
