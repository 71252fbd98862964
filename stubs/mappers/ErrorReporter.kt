/* The Firebase Auth plugin's converters under another name (see util/Converters.kt). */
package mappers

typealias ErrorReporter = util.Converters
