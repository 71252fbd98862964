/*
 * Marks a logger.
 */
package logging

interface Logger
