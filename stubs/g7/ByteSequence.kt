/* Stand-in for Tink's bytes under another name: secrets.SecretBytes. */
package g7

typealias ByteSequence = secrets.SecretBytes
