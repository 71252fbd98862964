/*
 * Stand-in for Crashlytics' cached settings and the parser that reads them from JSON.
 */
package settings

import clock.TimeSource
import common.SessionSettings
import features.FeatureFlags
import org.json.JSONObject

class CachedSettings(
    val expiresAtMillis: Long,
    val sessionSettings: SessionSettings,
    val featureFlags: FeatureFlags,
    val onDemandUploadRatePerMinute: Double,
    val onDemandBackoffBase: Double,
    val onDemandBackoffStepDurationSeconds: Int,
)

interface SettingsParser {
    fun parseSettings(current: TimeSource, json: JSONObject): CachedSettings
}
