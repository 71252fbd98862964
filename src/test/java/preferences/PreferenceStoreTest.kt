/*
 * Checks that PreferenceStore.update writes a string preference that the store's DataStore then
 * reads back. It also checks that a nonempty file named after the store appears under
 * filesDir/datastore.
 */
package preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PreferenceStoreTest {
    @Test
    fun updateIsStoredAndReadBack() {
        val context = RuntimeEnvironment.getApplication()
        val key = stringPreferencesKey("quality")
        val store = PreferenceStore(context, "player")
        // The update lambda gets the preferences as an interface type, so it casts to
        // MutablePreferences before writing the key.
        store.update({ preferences -> (preferences as MutablePreferences)[key] = "1080p" })
        // runBlocking with first() takes the current snapshot, which must already hold the value
        // written by update.
        assertEquals("1080p", runBlocking { store.dataStore.data.first() }[key])
        assertTrue(File(context.filesDir, "datastore/player.preferences_pb").length() > 0)
    }
}
