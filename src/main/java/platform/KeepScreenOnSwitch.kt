/*
 * The activity's keep-screen-on switch: enabled is whether the Flutter side asked to keep the
 * screen on, activity the activity whose window UiRunnable applies it to.
 */
package platform

class KeepScreenOnSwitch(@JvmField val activity: Any) {
    @JvmField
    var enabled = false
}
