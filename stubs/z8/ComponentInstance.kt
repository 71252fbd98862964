/*
 * Stand-in for Firestore's client, built once by a lazy component (VlcPlayerHandler of kind 11).
 */
package z8

interface ComponentInstance
