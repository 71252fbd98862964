/* Stand-in for Firebase's encoders' failure to encode a value. */
package encoding

class EncodeException(message: String) : RuntimeException(message)
