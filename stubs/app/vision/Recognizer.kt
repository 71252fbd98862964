/* Stand-ins for an on-device vision recognizer service (not rebuilt): it recognizes nothing. */
package app.vision

import android.content.Context
import app.options.RecognizerOptions

interface Recognizer

class CompactRecognizer(val context: Context, val options: RecognizerOptions) : Recognizer

class StandardRecognizer(val context: Context, val options: RecognizerOptions) : Recognizer
