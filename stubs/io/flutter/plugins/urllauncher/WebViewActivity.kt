/*
 * Stand-in for the URL launcher plugin's web view activity: shows the "url" extra in a WebView
 * with the JavaScript and DOM storage settings and the request headers given.
 */
package io.flutter.plugins.urllauncher

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

class WebViewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = WebView(this)
        view.settings.javaScriptEnabled = intent.getBooleanExtra("enableJavaScript", false)
        view.settings.domStorageEnabled = intent.getBooleanExtra("enableDomStorage", false)
        val headers = intent.getBundleExtra("com.android.browser.headers")
        view.loadUrl(intent.getStringExtra("url") ?: "", headers?.keySet()?.associateWith { headers.getString(it) ?: "" } ?: emptyMap())
        setContentView(view)
    }
}
