/*
 * Stand-in for the Flutter engine's text input under shortened names: i_2 the text input plugin
 * (b its input method manager, j the active input connection), c_2 the input connection adaptor
 * over the edited text d with the editor info e. d(left, shift) moves the cursor one character,
 * e(up, shift) to the start or end; with shift the selection grows from its start. g_2 the spell
 * check plugin: the device has no spell checker, so a request finds no misspelled words.
 */
package io.flutter.plugin.editing

import android.text.Editable
import android.text.Selection
import android.text.SpannableStringBuilder
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import reply.DisplayCallback

class i_2(@JvmField val b: InputMethodManager) {
    @JvmField var j: InputConnection? = null
}

class c_2(view: View, @JvmField val e: EditorInfo) : BaseInputConnection(view, true) {
    @JvmField val d = SpannableStringBuilder()

    override fun getEditable(): Editable = d

    fun d(left: Boolean, shift: Boolean) = move(if (left) Selection.getSelectionEnd(d) - 1 else Selection.getSelectionEnd(d) + 1, shift)

    fun e(up: Boolean, shift: Boolean) = move(if (up) 0 else d.length, shift)

    private fun move(target: Int, shift: Boolean): Boolean {
        val start = Selection.getSelectionStart(d)
        if (start < 0) return false
        val end = target.coerceIn(0, d.length)
        return setSelection(if (shift) start else end, end)
    }
}

class g_2 {
    fun a(locale: String, text: String, result: DisplayCallback) = result.success(ArrayList<Any>())
}
