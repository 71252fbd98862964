/*
 * Stand-in for Firestore's queue that a lazy component's factory builds its client on.
 */
package i9

class ComponentContext
