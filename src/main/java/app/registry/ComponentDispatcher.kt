/*
 * Selects one of several unrelated behaviours from an integer kind fixed at construction, and
 * branches on it in each interface method. Any kind a method does not list falls to that method's
 * else branch, so each kind must be paired with the methods it serves. The methods build
 * components from a container and adapt Task results. They convert between Tink key templates or
 * serialized keys and AES-SIV or XChaCha20-Poly1305 parameters and keys, build deterministic
 * cipher primitives, and map inputs in apply. Apart from kind, the only state the calls share is
 * the process-wide DispatchWrapper instance.
 */
package app.registry

import adapters.ShimAdapter
import aead.TaggedValue
import aesgcmsiv.AesGcmSivCipherHolder
import aessiv.AesSivKeyHolder
import aessiv.AesSivParameters
import aessiv.AesSivSupport
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.util.Log
import android.view.View
import emoji.AppCheckToken
import appcheck.TokenRequest
import appcheck.TokenResult
import assembly.KeyAssembler
import callbacks.Callback
import collect.Filters
import collect.Lists
import com.google.android.gms.internal.firebase_auth_api.x1_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.firestore.FirestoreRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import components.ComponentContainer
import components.ComponentFactory
import components.Qualified
import core.ErrorReporter
import daead.PrefixedDeterministicCipher
import daead.VariantMapping
import dispatch.DispatchBinding
import app.dispatch3.DispatchWrapper
import dispatch.Handler
import events.EventListener
import events.EventPayload
import executors.Default
import factories.Factory
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import listeners.Listener
import logging.Logger
import media.source.MediaPeriod
import media.TrackGroupFilter
import observers.Observer
import primitives.DeterministicCipher
import primitives.Parameters
import priority.PriorityMapping
import providers.ProviderHolder
import resources.Closeable
import secrets.SecretBytes
import serialization.DocumentMapper
import serialization.KeyManagerRegistry
import serialization.KeyParser
import serialization.KeySerializer
import serialization.LegacyProtoKey
import serialization.OutputPrefixes
import serialization.ParametersParser
import serialization.ParametersSerializer
import serialization.PrimitiveConstructor
import serialization.Serialization
import serialization.SerializedKey
import sessions.EventType
import sessions.SessionEncoder
import sessions.SessionInfo
import sessions.SessionsComponent
import shim.ShimEvent
import shim.ShimSubtype
import subtle.AesSivCipher
import text.TextCodec
import tinkproto.AesSivKeyFormatProto
import tinkproto.AesSivKeyProto
import tinkproto.KeyMaterialType
import tinkproto.KeyTemplate
import tinkproto.XChaCha20Poly1305KeyFormatProto
import tinkproto.XChaCha20Poly1305KeyProto
import transport.TransportContexts
import xchacha.XChaCha20Poly1305Key
import xchacha.XChaCha20Poly1305Parameters

/**
 * Holds no state beyond kind, so one instance may serve every method that agrees with its kind.
 */
class ComponentDispatcher(
    @JvmField val kind: Int
) : ParametersParser, KeySerializer, KeyParser, SuccessContinuation<Any?, Any?>, Listener, ComponentFactory,
    Callback, PrimitiveConstructor, EventListener, Logger, Observer, ParametersSerializer,
    Continuation<Any?, Any?>, Closeable, Factory {

    /**
     * Ignores the component and fixes kind at 25. That routes apply to the session-start encoding
     * branch, and create to its else branch.
     */
    constructor(component: SessionsComponent) : this(25)

    /**
     * Returns the component for one registration per kind. Kind 25 and any other unlisted kind
     * reach FirebaseSessionsRegistrar.a.
     */
    override fun create(container: ComponentContainer): Any? = when (kind) {
        7 -> {
            // Gathers every Handler bound in the container into one set, which the binding
            // receives whole.
            val handlers = container.setOf(Qualified.of(Handler::class.java))
            // Shared wrapper, created once with double-checked locking
            var wrapper = DispatchWrapper.instance
            if (wrapper == null) {
                synchronized(DispatchWrapper::class.java) {
                    // Read again under the lock because another thread may have stored an instance
                    // after the first check. Without this, two wrappers could exist and bindings
                    // would disagree on which one they hold.
                    wrapper = DispatchWrapper.instance
                    if (wrapper == null) {
                        wrapper = DispatchWrapper(0)
                        DispatchWrapper.instance = wrapper
                    }
                }
            }
            // Every binding built by kind 7 receives the same shared wrapper.
            DispatchBinding(handlers, wrapper)
        }
        23 -> {
            // Read only so that the registrar class is initialised
            ExecutorsRegistrar.a
            Default.INSTANCE
        }
        // Kinds 20, 21 and 22 each call get on their own supplier every time create runs.
        21 -> ExecutorsRegistrar.c.get()
        22 -> ExecutorsRegistrar.b.get()
        20 -> ExecutorsRegistrar.a.get()
        13 -> FirestoreRegistrar.a(container)
        26 -> FirebaseSessionsRegistrar.b(container)
        else -> FirebaseSessionsRegistrar.a(container)
    }

    /**
     * Unwraps a finished Task. On success it yields an already-completed task holding only the
     * token taken from the TokenResult. On failure the original exception is carried into a failed
     * task.
     */
    override fun then(task: Task<Any?>): Any? {
        if (task.isSuccessful) {
            return Tasks.forResult((task.result as TokenResult).token)
        }
        return Tasks.forException<Any?>(task.exception!!)
    }

    /**
     * No asynchronous work happens here: the converted token is wrapped in a task that is already
     * complete.
     */
    override fun then(result: Any?): Task<Any?> {
        return Tasks.forResult(AppCheckToken.from(result as TokenRequest?))
    }

    /**
     * Kind 0 parses an XChaCha20-Poly1305 template, and every other kind parses it as AES-SIV. A
     * wrong type URL throws IllegalArgumentException rather than GeneralSecurityException. A
     * nonzero format version, or a protobuf parse failure, surfaces as GeneralSecurityException,
     * with the parse error kept as the cause.
     */
    override fun parse(parametersSerialization: DocumentMapper): Parameters {
        return when (kind) {
            0 -> {
                val template = parametersSerialization.template as KeyTemplate
                val typeUrl = template.typeUrl()
                if (typeUrl != "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key") {
                    throw IllegalArgumentException("Wrong type URL in call to XChaCha20Poly1305ProtoSerialization.parseParameters: " + typeUrl)
                }
                try {
                    // Decodes the template's value bytes as the format message, whose version is
                    // checked next.
                    val format = XChaCha20Poly1305KeyFormatProto.parseFrom(template.value(), com.google.protobuf.ExtensionRegistryLite.getEmptyRegistry())
                    if (format.version() != 0) {
                        throw GeneralSecurityException("Only version 0 parameters are accepted")
                    }
                    // Apart from the version check, the format message adds nothing; the
                    // parameters come from the output prefix type alone.
                    XChaCha20Poly1305Parameters(XChaCha20Poly1305VariantMapping.toVariant(template.outputPrefixType()))
                } catch (parseError: com.google.protobuf.InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing XChaCha20Poly1305Parameters failed: ", parseError)
                }
            }
            else -> {
                val template = parametersSerialization.template as KeyTemplate
                val typeUrl = template.typeUrl()
                if (typeUrl != "type.googleapis.com/google.crypto.tink.AesSivKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesSivParameters.parseParameters: " + typeUrl)
                }
                try {
                    val format = AesSivKeyFormatProto.parseFrom(template.value(), com.google.protobuf.ExtensionRegistryLite.getEmptyRegistry())
                    if (format.version() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val builder = AesSivParameters.builder()
                    // Copies the key size from the format message, so the template written by
                    // serialize below round-trips its size.
                    builder.setKeySize(format.keySize())
                    builder.variant = VariantMapping.toVariant(template.outputPrefixType())
                    builder.build()
                } catch (parseError: com.google.protobuf.InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesSivParameters failed: ", parseError)
                }
            }
        }
    }

    /**
     * Handles only AES-SIV parameters, whatever the kind; other parameter types fail the cast with
     * ClassCastException. The template it builds holds the same three facts that parse's else
     * branch reads back: type URL, key size and output prefix type.
     */
    override fun serialize(parameters: Parameters): DocumentMapper {
        val aesSivParameters = parameters as AesSivParameters
        val templateBuilder = KeyTemplate.newBuilder()
        templateBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.AesSivKey")
        val formatBuilder = AesSivKeyFormatProto.newBuilder()
        val keySize = aesSivParameters.keySize
        formatBuilder.e()
        AesSivKeyFormatProto.setKeySize(formatBuilder.b as AesSivKeyFormatProto, keySize)
        // The encoded format message becomes the template's value bytes, which parse decodes again
        // with AesSivKeyFormatProto.parseFrom.
        templateBuilder.setValue((formatBuilder.b() as AesSivKeyFormatProto).f())
        templateBuilder.setOutputPrefixType(VariantMapping.toOutputPrefixType(aesSivParameters.variant))
        return DocumentMapper.create(templateBuilder.b() as KeyTemplate)
    }

    /**
     * Kind 1 serializes an XChaCha20-Poly1305 key, and every other kind an AES-SIV key. Both put
     * the secret bytes in a key message, mark the material SYMMETRIC and pass the id requirement
     * through unchanged.
     */
    override fun serialize(key: ErrorReporter): SerializedKey {
        when (kind) {
            1 -> {
                val chachaKey = key as XChaCha20Poly1305Key
                val builder = XChaCha20Poly1305KeyProto.newBuilder()
                val bytes = (chachaKey.keyBytes.value as SecretBytes).toByteArray()
                val keyValue = com.google.protobuf.ByteString.copyFrom(bytes, 0, bytes.size)
                builder.e()
                XChaCha20Poly1305KeyProto.setKeyValue(builder.b as XChaCha20Poly1305KeyProto, keyValue)
                val value = (builder.b() as XChaCha20Poly1305KeyProto).f()
                val outputPrefixType = XChaCha20Poly1305VariantMapping.toOutputPrefixType(chachaKey.parameters.variant)
                // This type URL must equal the one deserialize checks for kind 2, or a serialized
                // key cannot be read back.
                return SerializedKey.create("type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key", value, KeyMaterialType.SYMMETRIC, outputPrefixType, chachaKey.idRequirement)
            }
            else -> {
                val aesSivKey = key as AesSivKeyHolder
                val builder = AesSivKeyProto.newBuilder()
                val bytes = (aesSivKey.keyBytes.value as SecretBytes).toByteArray()
                val keyValue = com.google.protobuf.ByteString.copyFrom(bytes, 0, bytes.size)
                builder.e()
                AesSivKeyProto.setKeyValue(builder.b as AesSivKeyProto, keyValue)
                val value = (builder.b() as AesSivKeyProto).f()
                val outputPrefixType = VariantMapping.toOutputPrefixType(aesSivKey.parameters.variant)
                return SerializedKey.create("type.googleapis.com/google.crypto.tink.AesSivKey", value, KeyMaterialType.SYMMETRIC, outputPrefixType, aesSivKey.idRequirement)
            }
        }
    }

    /**
     * Kind 2 reads an XChaCha20-Poly1305 key, and every other kind reads an AES-SIV key. Parse
     * failures are rethrown as GeneralSecurityException without the original cause attached.
     */
    override fun deserialize(keySerialization: Serialization): ErrorReporter {
        val key = keySerialization as SerializedKey
        when (kind) {
            2 -> {
                if (key.typeUrl != "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key") {
                    throw IllegalArgumentException("Wrong type URL in call to XChaCha20Poly1305ProtoSerialization.parseKey")
                }
                try {
                    val keyProto = XChaCha20Poly1305KeyProto.parseFrom(key.value, com.google.protobuf.ExtensionRegistryLite.getEmptyRegistry())
                    if (keyProto.version() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val variant = XChaCha20Poly1305VariantMapping.toVariant(key.outputPrefixType)
                    val bytes = keyProto.keyValue().toByteArray()
                    // Rebuilds the key from the variant, the wrapped secret bytes and the id
                    // requirement taken from the serialization.
                    return XChaCha20Poly1305Key.create(variant, TaggedValue(SecretBytes.copyFrom(bytes), 11), key.idRequirement)
                } catch (parseError: com.google.protobuf.InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing XChaCha20Poly1305Key failed")
                }
            }
            else -> {
                if (key.typeUrl != "type.googleapis.com/google.crypto.tink.AesSivKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesSivParameters.parseParameters")
                }
                try {
                    val keyProto = AesSivKeyProto.parseFrom(key.value, com.google.protobuf.ExtensionRegistryLite.getEmptyRegistry())
                    if (keyProto.version() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val builder = AesSivParameters.builder()
                    // The key message stores no separate size, so the size is the length of the
                    // key value. For example, 64 key bytes give parameters with key size 64.
                    builder.setKeySize(keyProto.keyValue().size())
                    builder.variant = VariantMapping.toVariant(key.outputPrefixType)
                    val parameters = builder.build()
                    // The assembler is given the parameters derived above, then the key bytes and
                    // the id requirement, and build combines them into the key.
                    val assembler = KeyAssembler(10, false)
                    assembler.keyBytes = null
                    assembler.idRequirement = null
                    assembler.parameters = parameters
                    val bytes = keyProto.keyValue().toByteArray()
                    assembler.keyBytes = TaggedValue(SecretBytes.copyFrom(bytes), 11)
                    assembler.idRequirement = key.idRequirement
                    return assembler.build()
                } catch (parseError: com.google.protobuf.InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesSivKey failed")
                }
            }
        }
    }

    /**
     * Kind 9 builds an AES-SIV cipher directly. Every other kind resolves a legacy proto key
     * through the global key manager registry and wraps the result with an output prefix.
     */
    override fun constructPrimitive(key: ErrorReporter): Any? {
        when (kind) {
            9 -> {
                val aesSivKey = key as AesSivKeyHolder
                // Runs before the key bytes are read, so unsupported parameters throw before any
                // cipher is built.
                AesSivSupport.ensureSupported(aesSivKey.parameters)
                return AesSivCipher((aesSivKey.keyBytes.value as SecretBytes).toByteArray(), aesSivKey.outputPrefix)
            }
            else -> {
                val protoKey = (key as LegacyProtoKey).serialization
                LegacyProtoKey.validate(protoKey)
                val idRequirement = protoKey.idRequirement
                // The registry is looked up by the key's type URL, and the matching manager builds
                // the deterministic primitive from the serialized key value.
                val primitive = KeyManagerRegistry.GLOBAL.get(DeterministicCipher::class.java, protoKey.typeUrl)
                    .getPrimitive(protoKey.value) as DeterministicCipher
                val outputPrefixType = protoKey.outputPrefixType
                // Prefix bytes chosen by the output prefix type's position in its enum
                val prefix: ByteArray = when (outputPrefixType.ordinal) {
                    // Ordinals 1 to 4 each yield a prefix. Ordinal 0, or any later ordinal,
                    // throws, and the message reports number() rather than the ordinal.
                    1 -> OutputPrefixes.tinkPrefix(idRequirement).toByteArray()
                    2 -> OutputPrefixes.legacyPrefix(idRequirement).toByteArray()
                    // This prefix is empty, and the id requirement plays no part in it.
                    3 -> OutputPrefixes.EMPTY.toByteArray()
                    4 -> OutputPrefixes.legacyPrefix(idRequirement).toByteArray()
                    else -> throw GeneralSecurityException("unknown output prefix type " + outputPrefixType.number())
                }
                // The wrapper keeps the inner primitive together with the prefix type and its
                // bytes.
                return PrefixedDeterministicCipher(primitive, outputPrefixType, prefix)
            }
        }
    }

    /**
     * Returns false for every combination of arguments.
     */
    override fun canHandle(first: Int, second: Int, third: Int, fourth: Int, fifth: Int): Boolean {
        return false
    }

    /**
     * Delegates to View.hasFocus, which is true when the view or one of its descendants holds
     * focus.
     */
    override fun isViewFocused(view: View): Boolean {
        return view.hasFocus()
    }

    override fun onEvent(payload: EventPayload?) {
    }

    /**
     * Maps one input to a derived value, chosen by kind. Each branch casts the input to the type
     * it expects, and a mismatched input throws ClassCastException.
     */
    override fun apply(input: Any?): Any? {
        return when (kind) {
            12 -> {
                val event = input as ShimEvent
                val target = event.target
                // With a target present, only a ShimSubtype target matches. With no target, the
                // event's fallback flag decides.
                val matches = if (target != null) {
                    target is ShimSubtype
                } else {
                    event.fallback
                }
                // A matching event is wrapped in ShimAdapter, and any other event is wrapped in
                // x1_2.
                if (matches) ShimAdapter(event) else x1_2(event)
            }
            15 -> {
                val database = input as SQLiteDatabase
                // The join keeps only contexts referenced by at least one event. distinct stops a
                // context with many events from appearing once per event.
                val cursor = database.rawQuery(
                    "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                    emptyArray<String>()
                )
                val contexts = mutableListOf<Any?>()
                try {
                    while (cursor.moveToNext()) {
                        val builder = TransportContexts.builder()
                        // Column indexes follow the select list, so 1 is backend_name, 2 is
                        // priority and 3 is extras. Column 0, the _id, is selected but never read.
                        builder.setBackendName(cursor.getString(1))
                        val priority = PriorityMapping.valueOf(cursor.getInt(2))
                        builder.priority = priority
                        val encodedExtras = cursor.getString(3)
                        // A null extras column stays null instead of being decoded.
                        val extras = if (encodedExtras == null) null else Base64.decode(encodedExtras, Base64.DEFAULT)
                        builder.extras = extras
                        val context = builder.build()
                        contexts.add(context)
                    }
                } finally {
                    // Runs even when a row fails, for example when invalid Base64 makes decode
                    // throw IllegalArgumentException, so the cursor is never left open.
                    cursor.close()
                }
                // When no event references any context, this is an empty list.
                contexts
            }
            25 -> {
                // A null session is passed to the encoder as it is.
                val session = input as SessionInfo?
                val encoder = SessionEncoder.DEFAULT
                val encoded = encoder.encode(session)
                val eventType = EventType.SESSION_START
                Log.d("FirebaseSessions", "Session Event Type: SESSION_START")
                // The encoded text is returned as bytes in TextCodec.defaultCharset.
                encoded.toByteArray(TextCodec.defaultCharset)
            }
            28 -> {
                input as ProviderHolder
                val provider = input.provider()
                // Yields the simple name of the provider's runtime class, which is an empty string
                // for an anonymous class.
                provider.javaClass.simpleName
            }
            else -> {
                // Kind 28 and every other unlisted kind arrive here and must supply a MediaPeriod.
                input as MediaPeriod
                val tracks = input.trackGroups
                val groups = tracks.groups
                // The track groups are filtered by TrackGroupFilter(1) and copied into a new list,
                // so later changes to the groups do not reach the result.
                val filtered = Filters.filter(groups, TrackGroupFilter(1))
                Lists.copyOf(filtered)
            }
        }
    }

    companion object {
        /**
         * Callers need to handle only GeneralSecurityException. A null cipher, and an
         * IllegalStateException thrown while fetching it, are both converted to it, and the latter
         * is kept as the cause.
         */
        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun cipher(): Cipher {
            try {
                val cipher = AesGcmSivCipherHolder.localCipher.get() as Cipher?
                if (cipher == null) {
                    throw GeneralSecurityException("AES GCM SIV cipher is invalid.")
                }
                return cipher
            } catch (e: IllegalStateException) {
                throw GeneralSecurityException("AES GCM SIV cipher is not available or is invalid.", e)
            }
        }
    }
}
