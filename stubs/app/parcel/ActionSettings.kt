/*
 * Stand-in for Firebase Auth's action code settings (its language code and request type) and a
 * token result.
 */
package app.parcel

class ActionSettings(builder: c8.SettingsBuilder) {
    @JvmField var languageCode: String? = null
    @JvmField var requestType = 0
}

class TokenResult(@JvmField val token: String?)
