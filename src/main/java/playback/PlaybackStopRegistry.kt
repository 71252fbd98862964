/*
 * The shared registry of the playback managers' stop listeners (also lifecycle.ActivityLifecycle
 * and app.lifecycle.LifecycleListeners): each manager adds its listener when it is made, and
 * MainActivity takes them out when it is destroyed.
 */
package playback

import java.util.concurrent.CopyOnWriteArrayList

object PlaybackStopRegistry {
    @JvmField
    val listeners = CopyOnWriteArrayList<Runnable>()
}
