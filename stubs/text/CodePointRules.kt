/* Stand-in for a text helper: between two code points (-1 for none), 1 where a word starts or ends. */
package text

object CodePointRules {
    @JvmStatic
    fun between(before: Int, after: Int) =
        if ((before >= 0 && Character.isLetterOrDigit(before)) != (after >= 0 && Character.isLetterOrDigit(after))) 1 else 0
}
