/*
 * A cast sender failure that PlatformCallHandler reports as casting_<code>.
 */
package app.casting

class CastingException(@JvmField val code: String) : Exception(code)
