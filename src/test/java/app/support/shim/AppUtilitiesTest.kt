/*
 * Checks the AppUtilities helpers one area per test: certificate pin matching, strict
 * single-object JSON validation, HTTP and render-mode mapping, status-code acceptance that changes
 * with the first constructor argument, stack-trace trimming, and settings parsing with its
 * defaults. Each test builds its own inputs, so no state is shared between tests.
 */
package app.support.shim

import functions.StatusCode
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import render.RenderMode
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

class AppUtilitiesTest {
    /**
     * trimIndent strips the source indentation so every PEM line, including the BEGIN and END
     * markers, starts at column zero.
     */
    private val pem = """
        -----BEGIN CERTIFICATE-----
        MIIBczCCARmgAwIBAgIUU/mPevkhYVT3ahIc+bfKbt9HaDMwCgYIKoZIzj0EAwIw
        DzENMAsGA1UEAwwEY2FzdDAeFw0yNjEyMTYxNzMxNDFaFw0zNjEyMTMxNzMxNDFa
        MA8xDTALBgNVBAMMBGNhc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAShO0ZV
        idu3v00kNznLKuMNob8mmZai2fOrQwHsQQNBIx7Y5BwhfDZjs3UQFQ3RU++Ra+KL
        7nB7/btuQljfjIego1MwUTAdBgNVHQ4EFgQUNxKcR5a0o0WAAXkY3U78Y/yOZkcw
        HwYDVR0jBBgwFoAUNxKcR5a0o0WAAXkY3U78Y/yOZkcwDwYDVR0TAQH/BAUwAwEB
        /zAKBggqhkjOPQQDAgNIADBFAiAh9bwjSwKy14qd9kYzMLq+ac0dpzlxbyJOOcFu
        Od/v0wIhAJOVqP8SSKxvFR+gc3+3NTWz4yCzszxD4AQXp84IiAht
        -----END CERTIFICATE-----
    """.trimIndent()

    @Test
    fun certificateMatchesOnlyItsPinnedHash() {
        val certificate = CertificateFactory.getInstance("X.509")
            .generateCertificate(pem.byteInputStream()) as X509Certificate
        // The pin is compared exactly as given: the uppercased copy and the copy with each '4'
        // turned into '5' must both fail, so matching is case-sensitive.
        val pin = "4dcc10cafcc3970cf195cdde82cfa872352738e41e92ee76cd0563c250a218ce"
        assertTrue(AppUtilities.matchesCertificateHash(pin, certificate))
        assertFalse(AppUtilities.matchesCertificateHash(pin.uppercase(), certificate))
        assertFalse(AppUtilities.matchesCertificateHash(pin.replace('4', '5'), certificate))
    }

    @Test
    fun onlyOneJsonObjectIsValid() {
        assertTrue(AppUtilities.isValidJson("""{"ok": true, "items": [1, {"a": null}]}"""))
        // Anything but one complete top-level object fails: arrays, bare strings and numbers,
        // empty or truncated text, and text that goes on after the object with a second object or
        // a stray bracket.
        for (text in listOf("[1]", "\"text\"", "42", "", "{", """{"a": 1} {"b": 2}""", """{"a": 1}]"""))
            assertFalse(text, AppUtilities.isValidJson(text))
    }

    @Test
    fun httpCodesAndRenderModeNamesMap() {
        assertEquals(StatusCode.OK, AppUtilities.httpToStatusCode(200))
        assertEquals(StatusCode.NOT_FOUND, AppUtilities.httpToStatusCode(404))
        assertEquals(StatusCode.RESOURCE_EXHAUSTED, AppUtilities.httpToStatusCode(429))
        // A code with no mapping, here 418, falls back to UNKNOWN rather than throwing.
        assertEquals(StatusCode.UNKNOWN, AppUtilities.httpToStatusCode(418))
        // Names ignore case and accept a hyphen, an underscore or no separator; a space is not
        // accepted and, like null, gives STANDARD.
        for (name in listOf("header-preview", "Header_Preview", "HEADERPREVIEW"))
            assertEquals(RenderMode.HEADER_PREVIEW, AppUtilities.parseRenderMode(name))
        assertEquals(RenderMode.STANDARD, AppUtilities.parseRenderMode("header preview"))
        assertEquals(RenderMode.STANDARD, AppUtilities.parseRenderMode(null))
    }

    @Test
    fun ntStatusChecksDependOnMode() {
        // The first constructor argument switches the check: with 8 the three listed codes pass
        // and 0xC0000022 fails, with 0 only the zero code passes among those tried.
        val listing = AppUtilities(8, 0)
        val plain = AppUtilities(0, 0)
        for (code in listOf(0L, 0x80000006L, 0xC000000FL)) assertTrue(listing.isValidStatus(code))
        assertFalse(listing.isValidStatus(0xC0000022L))
        assertTrue(plain.isValidStatus(0L))
        assertFalse(plain.isValidStatus(0x80000006L))
    }

    @Test
    fun longStackTracesKeepTheirFirstAndLastFrames() {
        val frames = Array<StackTraceElement?>(2000) { StackTraceElement("C", "m$it", "C.kt", it) }
        val trimmed = AppUtilities(0, 0).trimStackTrace(frames)
        // Past the limit 1024 frames remain: the first 512, then the last 512, which start at 2000
        // - 512 = 1488.
        assertEquals(1024, trimmed.size)
        assertArrayEquals(frames.copyOfRange(0, 512), trimmed.copyOfRange(0, 512))
        assertArrayEquals(frames.copyOfRange(1488, 2000), trimmed.copyOfRange(512, 1024))
        val short = frames.copyOf(1024)
        // An array already at 1024 frames comes back as the same instance, not a copy.
        assertSame(short, AppUtilities(0, 0).trimStackTrace(short))
    }

    @Test
    fun cachedSettingsJsonParses() {
        val json = JSONObject(
            """{"settings_version": 3, "cache_duration": 60, "expires_at": 1700000000000,
               "on_demand_upload_rate_per_minute": 2.5, "on_demand_backoff_base": 1.5,
               "on_demand_backoff_step_duration_seconds": 30,
               "session": {"max_custom_exception_events": 20},
               "features": {"collect_reports": false, "collect_anrs": true}}"""
        )
        // collect_build_ids is absent from features, so it reads as false while the two given
        // flags keep their values.
        val settings = AppUtilities(0, 0).parseSettings(object : clock.TimeSource {}, json)
        assertEquals(1700000000000L, settings.expiresAtMillis)
        assertEquals(20, settings.sessionSettings.maxCustomExceptionEvents)
        assertEquals(listOf(false, true, false), settings.featureFlags.run { listOf(collectReports, collectAnrs, collectBuildIds) })
        assertEquals(listOf(2.5, 1.5), listOf(settings.onDemandUploadRatePerMinute, settings.onDemandBackoffBase))
        assertEquals(30, settings.onDemandBackoffStepDurationSeconds)

        val before = System.currentTimeMillis()
        val defaults = AppUtilities(0, 0).parseSettings(object : clock.TimeSource {}, JSONObject("""{"features": {}}"""))
        // Without expires_at the expiry comes from the clock, at least one hour (3,600,000 ms)
        // after the call; the session limit defaults to 8 and collect_reports to true.
        assertTrue(defaults.expiresAtMillis >= before + 3_600_000L)
        assertEquals(8, defaults.sessionSettings.maxCustomExceptionEvents)
        assertTrue(defaults.featureFlags.collectReports)
        // The features object is required: an empty JSON object makes parsing throw JSONException.
        assertThrows(JSONException::class.java) { AppUtilities(0, 0).parseSettings(object : clock.TimeSource {}, JSONObject("{}")) }
    }
}
