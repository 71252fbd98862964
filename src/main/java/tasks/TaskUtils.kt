/*
 * Base of the outcomes a cast request ends with.
 */
package tasks

abstract class TaskUtils
