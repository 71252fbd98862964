/* Stand-in for the Kotlin standard library's ArrayDeque under another name. */
package collection

typealias ArrayQueue<T> = kotlin.collections.ArrayDeque<T>
