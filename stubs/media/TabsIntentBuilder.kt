/*
 * Stand-in for AndroidX Browser's Custom Tabs intent builder: a VIEW intent marked as a Custom
 * Tab by its session extra; build gives the builder itself, with no start bundle.
 */
package media

import android.content.Intent
import android.os.Bundle

class TabsIntentBuilder(kind: Int) {
    @JvmField
    val intent: Any = Intent(Intent.ACTION_VIEW).putExtras(Bundle().apply { putBinder("android.support.customtabs.extra.SESSION", null) })

    @JvmField
    val startBundle: Any? = null

    fun build() = this
}
