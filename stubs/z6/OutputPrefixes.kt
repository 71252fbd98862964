/* Stand-in for Tink's output prefix helpers under another name: serialization.OutputPrefixes. */
package z6

typealias OutputPrefixes = serialization.OutputPrefixes
