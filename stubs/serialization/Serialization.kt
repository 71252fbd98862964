/*
 * Stand-in for Tink's Serialization: an object in its serialized form.
 */
package serialization

interface Serialization
