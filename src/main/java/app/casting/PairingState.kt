/*
 * The casting receiver's one outstanding pairing proof and its deadline on the elapsed-realtime
 * clock.
 */
package app.casting

class PairingState(val proof: String, val expiresAt: Long)
