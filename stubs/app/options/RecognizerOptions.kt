/* Stand-in for the vision recognizer's options. */
package app.options

class RecognizerOptions
