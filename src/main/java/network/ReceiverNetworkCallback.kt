/*
 * Follows the default network for two owners (also named netmon.NetworkMonitorCallback). Kind 1,
 * the casting receiver: a lost network stops its server, and a network that becomes available
 * restarts it when it is ready. Kind 2, the diagnostics helper: each change is told to the Flutter
 * side as networkDiagnosticsChanged on the helper's channel. Both act on the main thread.
 */
package network

import android.app.Activity
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.casting.LocalCastingReceiver
import display.DisplayModeHelper
import io.flutter.plugin.common.MethodChannel

class ReceiverNetworkCallback(val target: Any, val kind: Int) : ConnectivityManager.NetworkCallback() {
    private fun changed(lost: Boolean) {
        if (kind == 1) {
            val receiver = target as LocalCastingReceiver
            receiver.mainHandler.post { if (lost) receiver.stopServer() else receiver.scheduleRestart() }
        } else {
            val helper = target as DisplayModeHelper
            (helper.activity as Activity).runOnUiThread {
                (helper.channel as MethodChannel?)?.invokeMethod("networkDiagnosticsChanged", null, null)
            }
        }
    }

    override fun onAvailable(network: Network) = changed(false)

    override fun onLost(network: Network) = changed(true)

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        if (kind != 1) changed(false)
    }
}
