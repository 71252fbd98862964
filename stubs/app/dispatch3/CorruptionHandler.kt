/*
 * Stand-in for androidx.datastore's corruption handler under another name: v9.c_2, whose b is the
 * function that gives the replacement value.
 */
package app.dispatch3

typealias CorruptionHandler = v9.c_2
