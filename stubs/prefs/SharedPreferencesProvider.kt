/* Stand-in for Firebase's lazy shared preferences: get opens the named preferences on first use. */
package prefs

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesProvider(private val context: Context, private val name: String) {
    private val preferences by lazy { context.getSharedPreferences(name, Context.MODE_PRIVATE) }

    fun get(): SharedPreferences = preferences
}
