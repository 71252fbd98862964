/* Stand-in for Tink's secret key material under another name: aead.TaggedValue. */
package aead

typealias SecretBytes = TaggedValue
