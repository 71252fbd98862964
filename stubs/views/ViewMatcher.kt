/* Stand-in for a view test's matcher of views. */
package views

fun interface ViewMatcher {
    fun matches(view: android.view.View): Boolean
}
