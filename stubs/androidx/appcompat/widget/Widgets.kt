/*
 * Stand-in for AndroidX AppCompat's search view and toolbar under the shortened member names a
 * posted task reads: the search field's f asks once for the soft keyboard, the toolbar's a is its
 * menu view, whose presenter H shows the overflow menu with k.
 */
package androidx.appcompat.widget

import android.content.Context
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout

open class SearchView(context: Context) : LinearLayout(context) {
    open class SearchAutoComplete(context: Context) : AutoCompleteTextView(context) {
        @JvmField var f = false
    }
}

open class Toolbar(context: Context) : LinearLayout(context) {
    @JvmField var a: MenuView? = null

    open class MenuView(context: Context) : LinearLayout(context) {
        @JvmField var H: MenuPresenter? = null
    }

    open class MenuPresenter {
        @JvmField var overflowShown = false

        fun k(): Boolean {
            overflowShown = true
            return true
        }
    }
}
