/*
 * Stand-in for the Flutter engine's companion of the key-event channel responder (r4.TwoSlot);
 * nothing is called on it.
 */
package app.bridge2

class PendingMap
