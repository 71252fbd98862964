/*
 * Stand-in for Firebase's library version entry, which components contribute to a set.
 */
package dispatch

interface Handler
