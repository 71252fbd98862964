package app.prefs

import android.content.SharedPreferences

/**
 * A SharedPreferences instance together with an optional set of keys.
 */
class PrefsHolder(
    val prefs: SharedPreferences,
    @Suppress("unused")
    val keys: Set<String>?,
)
