/*
 * Stand-in for the media engine's spatializer listener: any change runs the given task.
 */
package media

import android.media.Spatializer

class SpatializerStateListener(val onChange: Runnable) : Spatializer.OnSpatializerStateChangedListener {
    override fun onSpatializerEnabledChanged(spatializer: Spatializer, enabled: Boolean) = onChange.run()

    override fun onSpatializerAvailableChanged(spatializer: Spatializer, available: Boolean) = onChange.run()
}
