/*
 * Stand-in for Firebase Sessions' data store pieces under shortened names, handing on to the
 * served androidx.datastore: the store factory, the session data serializer (a JSON object,
 * empty by default) and the file the store keeps it in.
 */
package x9

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.Serializer
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.io.File
import java.io.InputStream
import java.io.OutputStream

object DataStoreFactory {
    fun create(serializer: SessionDataSerializer, corruptionHandler: v9.c_2, scope: CoroutineScope, file: FileProducer): DataStore<JSONObject> =
        androidx.datastore.core.DataStoreFactory.create(serializer, ReplaceFileCorruptionHandler {
            (corruptionHandler.b as (Any?) -> Any?)(it) as JSONObject
        }, emptyList(), scope, file)
}

class SessionDataSerializer : Serializer<JSONObject> {
    override val defaultValue: JSONObject get() = JSONObject()

    override suspend fun readFrom(input: InputStream) = JSONObject(input.readBytes().decodeToString())

    override suspend fun writeTo(t: JSONObject, output: OutputStream) = output.write(t.toString().toByteArray())
}

class FileProducer(private val context: Context, kind: Int) : () -> File {
    override fun invoke() = File(context.filesDir, "datastore/firebase_session_data.json")
}
