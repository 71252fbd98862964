/*
 * Checks ComponentDispatcher, whose constructor argument picks what it serializes, builds or
 * encodes: AES-SIV and XChaCha20-Poly1305 key and parameter round trips, the deterministic ciphers
 * built from keys, Firebase executor components, session event JSON and a query over transport
 * contexts. Keys are made through KeyAssembler or XChaCha20Poly1305Key.create, serialized by one
 * dispatcher and read back by another, so the tests also show which numbers accept which key
 * types. The container stub gives empty sets and refuses every other lookup.
 */
package app.registry

import aead.TaggedValue
import aessiv.AesSivKeyHolder
import aessiv.AesSivParameters
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.util.Base64
import assembly.KeyAssembler
import com.google.crypto.tink.proto.XChaCha20Poly1305KeyFormat
import com.google.protobuf.ByteString
import com.google.firebase.concurrent.ExecutorsRegistrar
import components.ComponentContainer
import components.Qualified
import executors.Default
import java.security.GeneralSecurityException
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import primitives.DeterministicCipher
import primitives.Parameters.Variant
import priority.Priority
import secrets.SecretBytes
import serialization.DocumentMapper
import serialization.LegacyProtoKey
import serialization.SerializedKey
import sessions.EventType
import sessions.SessionInfo
import sessions.SessionsComponent
import tinkproto.KeyMaterialType
import tinkproto.KeyTemplate
import tinkproto.OutputPrefixType
import transport.TransportContexts
import xchacha.XChaCha20Poly1305Key
import xchacha.XChaCha20Poly1305Parameters

@RunWith(RobolectricTestRunner::class)
class ComponentDispatcherTest {
    /**
     * Empty sets from setOf and an exception from any other lookup, so the components made below
     * must work without other dependencies.
     */
    private val container = object : ComponentContainer {
        override fun <T> setOf(qualified: Qualified<T>): Set<T> = emptySet()
        override fun <T> getQualified(qualified: Qualified<T>): T = throw UnsupportedOperationException()
        override fun <T> getProvider(qualified: Qualified<T>) = throw UnsupportedOperationException()
        override fun <T> setOfProvider(qualified: Qualified<T>) = throw UnsupportedOperationException()
    }

    /**
     * Builds an AES-SIV key of the given size whose bytes count up from 0, with a variant and id
     * requirement; build validates the parameters and key bytes set beforehand.
     */
    private fun aesSivKey(size: Int, variant: Variant, id: Int?): AesSivKeyHolder {
        val assembler = KeyAssembler(10, false)
        assembler.parameters = AesSivParameters.builder().setKeySize(size).also { it.variant = variant }.build()
        assembler.keyBytes = TaggedValue(SecretBytes.copyFrom(ByteArray(size) { it.toByte() }), 11)
        assembler.idRequirement = id
        return assembler.build()
    }

    @Test
    fun aesSivKeyRoundTripsAndItsPrimitiveIsDeterministic() {
        val key = aesSivKey(64, Variant.TINK, 0x01020304)
        // Parameters survive serialize followed by parse through dispatcher 3.
        val parameters = ComponentDispatcher(3).parse(ComponentDispatcher(3).serialize(key.parameters))
        assertEquals(key.parameters, parameters)
        val serialized = ComponentDispatcher(3).serialize(key)
        assertEquals(OutputPrefixType.TINK, serialized.outputPrefixType)
        assertEquals(key, ComponentDispatcher(3).deserialize(serialized))

        // Dispatcher 9 builds the deterministic cipher from the key.
        val cipher = ComponentDispatcher(9).constructPrimitive(key) as DeterministicCipher
        val plaintext = "channel 7".toByteArray()
        val ciphertext = cipher.encryptDeterministically(plaintext, byteArrayOf(1))
        assertArrayEquals(ciphertext, cipher.encryptDeterministically(plaintext, byteArrayOf(1)))
        // The Tink prefix is a 1 byte followed by the key id 0x01020304 in big-endian order: 1, 2,
        // 3, 4.
        assertArrayEquals(byteArrayOf(1, 1, 2, 3, 4), ciphertext.copyOf(5))
        assertArrayEquals(plaintext, cipher.decryptDeterministically(ciphertext, byteArrayOf(1)))
        // Different associated data, 2 instead of 1, makes decryption fail.
        assertThrows(GeneralSecurityException::class.java) { cipher.decryptDeterministically(ciphertext, byteArrayOf(2)) }
        assertThrows(GeneralSecurityException::class.java) {
            // A 32-byte AES-SIV key does not yield a cipher.
            ComponentDispatcher(9).constructPrimitive(aesSivKey(32, Variant.NO_PREFIX, null))
        }
    }

    @Test
    fun xChaChaKeyRoundTripsWithItsParametersAndVariant() {
        val key = XChaCha20Poly1305Key.create(Variant.CRUNCHY, TaggedValue(SecretBytes.copyFrom(ByteArray(32) { 7 }), 11), 99)
        // Serialized by dispatcher 1 and read back by dispatcher 2, the key keeps its bytes, its
        // CRUNCHY variant and id 99.
        val parsed = ComponentDispatcher(2).deserialize(ComponentDispatcher(1).serialize(key)) as XChaCha20Poly1305Key
        assertEquals(key, parsed)
        assertEquals(XChaCha20Poly1305Parameters(Variant.CRUNCHY), parsed.parameters)

        val template = KeyTemplate.newBuilder()
            .setTypeUrl("type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key")
            .setValue(XChaCha20Poly1305KeyFormat.getDefaultInstance().toByteString())
            .setOutputPrefixType(OutputPrefixType.RAW)
        // A RAW template maps to the NO_PREFIX variant.
        val parameters = ComponentDispatcher(0).parse(DocumentMapper.create(template.b() as KeyTemplate))
        assertEquals(XChaCha20Poly1305Parameters(Variant.NO_PREFIX), parameters)
    }

    @Test
    fun wrongKeyTypesVersionsAndSizesAreRefused() {
        val aesSiv = ComponentDispatcher(3).serialize(aesSivKey(64, Variant.NO_PREFIX, null))
        // Each dispatcher refuses a key or template of the other type with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { ComponentDispatcher(2).deserialize(aesSiv) }
        val chacha = ComponentDispatcher(1).serialize(XChaCha20Poly1305Key.create(Variant.TINK, TaggedValue(SecretBytes.copyFrom(ByteArray(32)), 11), 5))
        assertThrows(IllegalArgumentException::class.java) { ComponentDispatcher(3).deserialize(chacha) }
        val aesSivTemplate = ComponentDispatcher(3).serialize(AesSivParameters(64, Variant.TINK))
        assertThrows(IllegalArgumentException::class.java) { ComponentDispatcher(0).parse(aesSivTemplate) }

        val versioned = SerializedKey.create("type.googleapis.com/google.crypto.tink.AesSivKey",
            com.google.crypto.tink.proto.AesSivKey.newBuilder().setVersion(1).build().toByteString(),
            KeyMaterialType.SYMMETRIC, OutputPrefixType.RAW, null)
        // An AES-SIV key of the right type with version 1 is refused.
        assertThrows(GeneralSecurityException::class.java) { ComponentDispatcher(3).deserialize(versioned) }
        // Two bytes that do not parse as an AES-SIV key.
        val garbage = SerializedKey.create("type.googleapis.com/google.crypto.tink.AesSivKey", ByteString.copyFrom(byteArrayOf(0x12, 5), 0, 2),
            KeyMaterialType.SYMMETRIC, OutputPrefixType.RAW, null)
        assertThrows(GeneralSecurityException::class.java) { ComponentDispatcher(3).deserialize(garbage) }
        // 48 bytes is not an accepted AES-SIV size, and the key is refused when it is built.
        assertThrows(GeneralSecurityException::class.java) { aesSivKey(48, Variant.TINK, null) }
    }

    @Test
    fun legacyKeysGetThePrefixOfTheirOutputType() {
        // The key's bytes, reused under each output prefix type below.
        val value = ComponentDispatcher(3).serialize(aesSivKey(64, Variant.NO_PREFIX, null)).value
        fun cipher(type: OutputPrefixType, id: Int?) = ComponentDispatcher(4).constructPrimitive(
            LegacyProtoKey(SerializedKey.create("type.googleapis.com/google.crypto.tink.AesSivKey", value, KeyMaterialType.SYMMETRIC, type, id))
        ) as DeterministicCipher
        val raw = cipher(OutputPrefixType.RAW, null).encryptDeterministically(byteArrayOf(9), byteArrayOf())
        val legacy = cipher(OutputPrefixType.LEGACY, 0x0a0b0c0d)
        val ciphertext = legacy.encryptDeterministically(byteArrayOf(9), byteArrayOf())
        // LEGACY output is a 0 byte, the id in big-endian order (10, 11, 12, 13), and then the
        // same ciphertext that RAW gives.
        assertArrayEquals(byteArrayOf(0, 10, 11, 12, 13) + raw, ciphertext)
        assertArrayEquals(byteArrayOf(9), legacy.decryptDeterministically(ciphertext, byteArrayOf()))
        // A TINK key with the same id expects a 1 prefix byte, so it cannot decrypt the LEGACY
        // output.
        assertThrows(GeneralSecurityException::class.java) { cipher(OutputPrefixType.TINK, 0x0a0b0c0d).decryptDeterministically(ciphertext, byteArrayOf()) }
        // UNKNOWN_PREFIX is refused when the cipher is built.
        assertThrows(GeneralSecurityException::class.java) { cipher(OutputPrefixType.UNKNOWN_PREFIX, 1) }
    }

    @Test
    fun executorsComponentGivesItsExecutors() {
        // Dispatcher 20 returns the scheduled executor held by ExecutorsRegistrar.a, the same
        // instance on every call.
        val background = ComponentDispatcher(20).create(container) as java.util.concurrent.ScheduledExecutorService
        assertSame(ExecutorsRegistrar.a.get(), background)
        assertSame(background, ComponentDispatcher(20).create(container))
        // 22 and 21 return the executors held by ExecutorsRegistrar.b and c, and c differs from
        // the background one.
        assertSame(ExecutorsRegistrar.b.get(), ComponentDispatcher(22).create(container))
        assertSame(ExecutorsRegistrar.c.get(), ComponentDispatcher(21).create(container))
        assertNotEquals(background, ExecutorsRegistrar.c.get())
        // Its tasks run on threads whose names start with "Firebase Background".
        assertTrue(background.schedule<String>({ Thread.currentThread().name }, 1, TimeUnit.MILLISECONDS).get().startsWith("Firebase Background"))

        // 23 gives Default.INSTANCE, whose tasks run on the main looper once it is idled.
        val ui = ComponentDispatcher(23).create(container)
        assertSame(Default.INSTANCE, ui)
        var ranOn: Thread? = null
        Default.INSTANCE.execute { ranOn = Thread.currentThread() }
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(Looper.getMainLooper().thread, ranOn)
    }

    @Test
    fun sessionStartEventEncodesToJson() {
        // Wraps the session component as an encoder that turns events into UTF-8 JSON bytes.
        val encoder = ComponentDispatcher(SessionsComponent(container))
        val session = SessionInfo(EventType.SESSION_START, "b3c1", "a9f0", 2, 1700000000000000L)
        val json = JSONObject(String(encoder.apply(session) as ByteArray, Charsets.UTF_8))
        assertEquals("SESSION_START", json.getString("event_type"))
        val data = json.getJSONObject("session_data")
        assertEquals("b3c1", data.getString("session_id"))
        assertEquals("a9f0", data.getString("first_session_id"))
        assertEquals(2, data.getInt("session_index"))
        assertEquals(1700000000000000L, data.getLong("event_timestamp_us"))
        // A null event encodes to the text null.
        assertEquals("null", String(encoder.apply(null) as ByteArray))
    }

    @Test
    fun transportContextsQueryReadsContextsThatHaveEvents() {
        // An in-memory database, from the null path, with the transport schema.
        val db = SQLiteDatabase.create(null)
        TransportContexts.SCHEMA.forEach { db.execSQL(it) }
        db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 2, ?)", arrayOf(Base64.encodeToString(byteArrayOf(1, 2), 0)))
        db.execSQL("INSERT INTO transport_contexts VALUES (2, 'unused', 0, NULL)")
        db.execSQL("INSERT INTO transport_contexts VALUES (3, 'log', 1, NULL)")
        // Contexts 1 and 3 have events and 2 has none; context 1 has two.
        db.execSQL("INSERT INTO events (context_id) VALUES (1), (1), (3)")
        @Suppress("UNCHECKED_CAST")
        val contexts = (ComponentDispatcher(15).apply(db) as List<TransportContexts>).sortedBy { it.backendName }
        // Only contexts with events come back, one entry each however many events they have.
        assertEquals(listOf("cct", "log"), contexts.map { it.backendName })
        // The stored priorities 2 and 1 map to HIGHEST and VERY_LOW.
        assertEquals(listOf(Priority.HIGHEST, Priority.VERY_LOW), contexts.map { it.priority })
        // Extras are stored as Base64 and come back decoded; NULL extras stay null.
        assertArrayEquals(byteArrayOf(1, 2), contexts[0].extras)
        assertEquals(null, contexts[1].extras)

        db.execSQL("INSERT INTO transport_contexts VALUES (4, 'bad', 7, NULL)")
        db.execSQL("INSERT INTO events (context_id) VALUES (4)")
        // A stored priority of 7 maps to no Priority, so the whole query throws.
        assertThrows(IllegalArgumentException::class.java) { ComponentDispatcher(15).apply(db) }
        db.close()
    }
}
