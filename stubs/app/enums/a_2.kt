/*
 * Stand-in for the Kotlin standard library's enum entries list type under its shortened name.
 */
package app.enums

interface a_2<E> : List<E>
