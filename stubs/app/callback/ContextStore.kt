/*
 * Stand-in for the URL launcher plugin's helper that resolves intents with the app's context.
 */
package app.callback

import android.content.Context

class ContextStore(@JvmField val context: Context, kind: Int)
