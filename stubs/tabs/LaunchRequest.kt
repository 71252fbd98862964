/*
 * Stand-in for the browser library's Custom Tabs launch: the intent and its activity options.
 */
package tabs

import android.content.Intent
import android.os.Bundle

class LaunchRequest(val kind: Int, val intent: Intent, val startAnimationBundle: Bundle?)
