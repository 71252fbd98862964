/*
 * Stand-in for Firestore's mutations, applied to documents in memory: set, patch and delete, with
 * field transforms (a numeric increment), preconditions, the masks of changed fields, overlays,
 * batches and their results.
 */
package mutation

import model.DocumentKey
import model.MutableDocument
import model.ObjectValue
import model.SnapshotVersion
import platform.Timestamp
import proto.Value

data class FieldMask(val mask: Set<String>)

data class MutationResult(val version: SnapshotVersion, val transformResults: List<Value>)

interface TransformOperation {
    /** The value the transform starts from, kept so that a later transform sees the same base. */
    fun computeBaseValue(current: Value?): Value?
    fun applyToLocalView(previous: Value?): Value
}

class NumericIncrement(val operand: Number) : TransformOperation {
    override fun computeBaseValue(current: Value?) = if (current?.getValueTypeCase() in 3..4) current!! else Value(3, 0L)

    override fun applyToLocalView(previous: Value?): Value {
        val base = computeBaseValue(previous)
        return if (base.getValueTypeCase() == 4 || operand is Double) Value(4, toDouble(base) + operand.toDouble())
        else Value(3, base.getIntegerValue() + operand.toLong())
    }

    private fun toDouble(value: Value) = if (value.getValueTypeCase() == 3) value.getIntegerValue().toDouble() else value.getDoubleValue()
}

class FieldTransform(val fieldPath: String, val operation: TransformOperation)

data class Precondition(val exists: Boolean?) {
    fun isValidFor(document: MutableDocument) = exists == null || exists == document.isFoundDocument()

    companion object {
        @JvmField val NONE = Precondition(null)
        @JvmStatic fun exists(exists: Boolean) = Precondition(exists)
    }
}

abstract class Mutation(val key: DocumentKey, val precondition: Precondition, val fieldTransforms: List<FieldTransform>) {
    /** The key under the sync engine's shortened name. */
    val a: DocumentKey get() = key

    /** The fields this mutation writes; null for the whole document. */
    open val fieldMask: FieldMask? get() = null

    /**
     * Applies this mutation to the local view of [document]. Returns the fields changed so far
     * (those in [previousMask] and this mutation's), or null when the whole document changed.
     */
    abstract fun applyToLocalView(document: MutableDocument, previousMask: FieldMask?): FieldMask?

    protected fun transformed(data: ObjectValue): ObjectValue = data.apply {
        for (t in fieldTransforms) set(t.fieldPath, t.operation.applyToLocalView(get(t.fieldPath)))
    }

    companion object {
        /** The mutation that takes a document's remote state to [document], limited to [mask]. */
        @JvmStatic
        fun calculateOverlayMutation(document: MutableDocument, mask: FieldMask?): Mutation? {
            if (!document.hasLocalMutations || mask != null && mask.mask.isEmpty()) return null
            if (mask == null) {
                return if (document.isFoundDocument()) SetMutation(document.key, document.data.clone(), Precondition.NONE)
                else DeleteMutation(document.key, Precondition.NONE)
            }
            val patch = ObjectValue()
            for (path in mask.mask) document.data.get(path)?.let { patch.set(path, it) }
            return PatchMutation(document.key, patch, mask, Precondition.NONE)
        }
    }
}

class SetMutation(key: DocumentKey, val value: ObjectValue, precondition: Precondition,
        fieldTransforms: List<FieldTransform> = emptyList()) : Mutation(key, precondition, fieldTransforms) {
    override fun applyToLocalView(document: MutableDocument, previousMask: FieldMask?): FieldMask? {
        if (!precondition.isValidFor(document)) return previousMask
        document.convertToFoundDocument(document.version, transformed(value.clone())).hasLocalMutations = true
        return null
    }
}

/** Writes the fields in [mask]: those in [value] are set, the others deleted. */
class PatchMutation(key: DocumentKey, val value: ObjectValue, val mask: FieldMask, precondition: Precondition,
        fieldTransforms: List<FieldTransform> = emptyList()) : Mutation(key, precondition, fieldTransforms) {
    override val fieldMask get() = mask

    override fun applyToLocalView(document: MutableDocument, previousMask: FieldMask?): FieldMask? {
        if (!precondition.isValidFor(document)) return previousMask
        val data = document.data.clone()
        for (path in mask.mask) value.get(path)?.let { data.set(path, it) } ?: data.delete(path)
        document.convertToFoundDocument(document.version, transformed(data)).hasLocalMutations = true
        if (previousMask == null) return null
        return FieldMask(previousMask.mask + mask.mask + fieldTransforms.map { it.fieldPath })
    }
}

class DeleteMutation(key: DocumentKey, precondition: Precondition) : Mutation(key, precondition, emptyList()) {
    override fun applyToLocalView(document: MutableDocument, previousMask: FieldMask?): FieldMask? {
        if (!precondition.isValidFor(document)) return previousMask
        document.convertToNoDocument(document.version).hasLocalMutations = true
        return null
    }
}

class Overlay(val largestBatchId: Int, val mutation: Mutation)

/** Mutations written together; base mutations keep the values that transforms start from. */
class MutationBatch(val batchId: Int, val localWriteTime: Timestamp, val baseMutations: List<Mutation>,
        val mutations: List<Mutation>) {
    /** The mutations under the sync engine's shortened name. */
    val d: List<Mutation> get() = mutations
    val keys: Set<DocumentKey> get() = mutations.mapTo(LinkedHashSet()) { it.key }

    fun applyToLocalDocument(document: MutableDocument, mask: FieldMask?): FieldMask? {
        var changed = mask
        for (m in baseMutations + mutations) if (m.key == document.key) changed = m.applyToLocalView(document, changed)
        return changed
    }
}
