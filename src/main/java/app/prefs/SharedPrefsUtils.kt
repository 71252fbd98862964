/*
 * Wraps Context.deleteSharedPreferences in a stateless object so callers can delete a preferences
 * file by name.
 */
package app.prefs

import android.content.Context

object SharedPrefsUtils {
    /**
     * Deletes the named SharedPreferences file. Returns true on success.
     */
    fun deletePrefs(context: Context, name: String): Boolean {
        return context.deleteSharedPreferences(name)
    }
}
