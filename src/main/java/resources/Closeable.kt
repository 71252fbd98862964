/*
 * Marks a resource that can be closed.
 */
package resources

interface Closeable
