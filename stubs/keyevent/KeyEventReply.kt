/* Stand-in for the Flutter engine's pending key event: the responder that waits for its answer. */
package keyevent

class KeyEventReply(val responder: input.KeyEventResponder)
