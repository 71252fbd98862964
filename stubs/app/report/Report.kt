/*
 * Stand-in for Crashlytics' report model: a crash report with its threads (and their frames),
 * binary images, files and rollout assignments.
 */
package app.report

class ReportFile(val filename: String, val contents: ByteArray)

class ReportFrame(val pc: Long, val symbol: String, val file: String?, val offset: Long, val importance: Int)

class ReportThread(val name: String, val importance: Int, val frames: List<ReportFrame>)

class BinaryImage(val baseAddress: Long, val size: Long, val name: String, val uuid: String?)

class RolloutVariant(val rolloutId: String, val variantId: String)

class RolloutAssignment(val rolloutVariant: RolloutVariant, val parameterKey: String, val parameterValue: String,
    val templateVersion: Long)

/** Collects a rollout assignment's fields; setFlags bit 1 marks templateVersion as read. */
class RolloutAssignmentBuilder {
    var parameterKey: String? = null
    var parameterValue: String? = null
    var rolloutVariant: RolloutVariant? = null
    var templateVersion = 0L
    var setFlags = 0

    fun build(): RolloutAssignment {
        val variant = rolloutVariant
        val key = parameterKey
        val value = parameterValue
        if (variant != null && key != null && value != null && setFlags and 1 != 0) {
            return RolloutAssignment(variant, key, value, templateVersion)
        }
        val missing = StringBuilder()
        if (variant == null) missing.append(" rolloutVariant")
        if (key == null) missing.append(" parameterKey")
        if (value == null) missing.append(" parameterValue")
        if (setFlags and 1 == 0) missing.append(" templateVersion")
        throw IllegalStateException("Missing required properties:$missing")
    }
}

class CrashReport(val sdkVersion: String, val gmpAppId: String, val threads: List<ReportThread>,
    val binaries: List<BinaryImage>, val files: List<ReportFile>, val rollouts: List<RolloutAssignment>) {
    companion object {
        @JvmField val CHARSET = Charsets.UTF_8
    }
}
