/*
 * Answers method calls for one of two channels chosen by kind: kind 0 returns a persistent device
 * id, and any other kind returns the activity's activeRemote. Both dispatch on the string in
 * call.a_3 and answer notImplemented for any other name. The id comes from ANDROID_ID when usable,
 * else from a value saved earlier, else from build data. It is then saved back so that later calls
 * return the same value.
 */
package app.casting

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.support.v4.media.session.s_2
import app.buffer.MethodCallHandler
import com.lorlatra.app.MainActivity
import reply.DisplayCallback
import java.util.Locale
import java.util.UUID

internal class DeviceIdentityHandler(
    private val activity: MainActivity,
    private val kind: Int,
) : MethodCallHandler {
    override fun onMethodCall(call: s_2, result: DisplayCallback) {
        when (kind) {
            0 -> when (call.a_3 as String?) {
                "getDeviceIdentity" -> {
                    val appContext = activity.applicationContext
                    val prefs = appContext.getSharedPreferences(
                        "FlutterSharedPreferences",
                        Context.MODE_PRIVATE,
                    )
                    // ANDROID_ID is trimmed and lowercased. A blank value, or the one fixed value
                    // compared here, counts as unusable and falls through to the saved id.
                    val androidId =
                        Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
                            ?.trim()
                            ?.lowercase(Locale.US)
                            ?.takeIf { id -> id.isNotBlank() && id != "9774d56d682e549c" }

                    val deviceId =
                        androidId ?: prefs
                            .getString("flutter.device_id_v2", null)
                            ?.takeIf { it.isNotBlank() }
                            ?: run {
                                // The seed is the first non-blank of Build.ID, Build.FINGERPRINT
                                // and a random UUID. Stripping non-alphanumerics turns, say,
                                // QP1A.190711.020 into qp1a190711020, cut to 32 chars. A seed made
                                // only of punctuation falls back to a 32-char UUID without
                                // hyphens.
                                val seed =
                                    listOf(Build.ID.orEmpty(), Build.FINGERPRINT.orEmpty(), UUID.randomUUID().toString())
                                        .firstOrNull { it.isNotBlank() }
                                        .orEmpty()
                                val cleaned = seed.replace(Regex("[^a-zA-Z0-9]"), "").lowercase(Locale.US)
                                if (cleaned.isNotEmpty()) cleaned.take(32) else UUID.randomUUID().toString().replace("-", "")
                            }

                    // Because ANDROID_ID takes precedence over the saved value, a differing stored
                    // id is overwritten here. The write is skipped when the value is already
                    // equal.
                    if (prefs.getString("flutter.device_id_v2", null) != deviceId) {
                        prefs.edit().putString("flutter.device_id_v2", deviceId).apply()
                    }

                    result.success(mapOf("deviceId" to deviceId))
                }

                else -> result.notImplemented()
            }
            else -> {
                when (call.a_3 as String?) {
                    "getActiveRemote" -> result.success(activity.activeRemote)
                    else -> result.notImplemented()
                }
            }
        }
    }
}
