/*
 * Readies a player view for the Flutter app: Flutter draws the controls and takes the remote's
 * keys, so the view takes no focus.
 */
package app.view

import android.view.ViewGroup
import androidx.media3.ui.PlayerView

object PlayerViews {
    fun configureView(view: PlayerView) {
        view.isFocusable = false
        view.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }
}
