/* Stand-in for the bundled variant of the vision recognizer (not rebuilt): it recognizes nothing. */
package app.bundled

import android.content.Context
import app.options.RecognizerOptions
import app.vision.Recognizer

class BundledRecognizer(val context: Context, val options: RecognizerOptions) : Recognizer
