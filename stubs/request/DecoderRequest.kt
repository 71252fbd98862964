/* Stand-in for App Check's exchange request: the attestation token and whether it is limited use. */
package request

class DecoderRequest(val token: String, val limitedUse: Boolean)
