/*
 * Stand-in for the media engine's audio device callback: each added or removed audio device is
 * told to the listener on the given handler. ToggleTask registers it (kind 0) or unregisters it
 * (kind 1) with the context's AudioManager.
 */
package audio

import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import events.EventListener
import util.TaskHandler

class DeviceCallbackBridge(val owner: Any, val handler: TaskHandler, val listener: EventListener) : AudioDeviceCallback() {
    override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
        handler.post { listener.onEvent(null) }
    }

    override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
        handler.post { listener.onEvent(null) }
    }
}

/** Registers (kind 0) or unregisters (kind 1) the bridge that [owner] holds as its sink, with the AudioManager of its target context. */
class ToggleTask(val owner: Any, val kind: Int) : Runnable {
    override fun run() {
        val fields = owner.javaClass
        val context = fields.getField("target").get(owner) as Context
        val bridge = fields.getField("sink").get(owner) as DeviceCallbackBridge
        val manager = AudioServices.audioManager(context) ?: return
        if (kind == 0) manager.registerAudioDeviceCallback(bridge, null) else manager.unregisterAudioDeviceCallback(bridge)
    }
}
