/*
 * Stand-in for the Flutter engine's key event responder callback under another name:
 * db.ResponderCallback.
 */
package input

typealias KeyEventResponder = db.ResponderCallback
