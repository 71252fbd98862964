/*
 * An observer that asks whether a view holds focus.
 */
package observers

import android.view.View

interface Observer {
    fun isViewFocused(view: View): Boolean
}
