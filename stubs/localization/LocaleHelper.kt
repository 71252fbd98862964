/* Stand-in for the Flutter engine's localization plugin: the app's context, and a locale from "en_US" or "en-US". */
package localization

import android.content.Context
import java.util.Locale

class LocaleHelper(@JvmField val context: Context) {
    companion object {
        @JvmStatic
        fun localeFromString(localeString: String): Locale = Locale.forLanguageTag(localeString.replace('_', '-'))
    }
}
