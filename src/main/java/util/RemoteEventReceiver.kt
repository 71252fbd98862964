/*
 * The activity's receiver of remote events (kind 2): a remote's media button that reaches the app
 * as a broadcast goes through the activity's key dispatch, as the remote's other keys do.
 */
package util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent

class RemoteEventReceiver(val target: Any, val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return
        (target as Activity).dispatchKeyEvent(event)
    }
}
