/*
 * Registers or clears two wakelock handlers, toggle and isEnabled, on a binary messenger. Each
 * handler gets its own channel, and both channels share one lazily created codec from
 * ServiceFactory(0). Passing a null api detaches both handlers.
 */
package unnamed

import dev.fluttercommunity.plus.wakelock.WakelockPlusApi

class WakelockPlusApiSetup {
    companion object {
        @JvmField
        val instance = WakelockPlusApiSetup()

        @JvmField
        val codecLazy = lazy(ServiceFactory(0))

        /** Sets up `api` to handle messages through the `binaryMessenger` */
        @JvmStatic
        fun setUp(setup: WakelockPlusApiSetup, binaryMessenger: gd.f_2, api: WakelockPlusApi?) {
            // The suffix source is empty, so the separator is always empty and the channel names
            // stay unsuffixed.
            val separatedMessageChannelSuffix = if ("".length > 0) ".".plus("") else ""
            kotlin.run {
                val channel = zf.b_2(binaryMessenger, ChannelNames.withSuffix("dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.toggle", separatedMessageChannelSuffix), codecLazy.value as gd.n_2, null, 14)
                if (api != null) {
                    // The adapter's second argument tells it which call this channel serves: 0
                    // here and 1 for isEnabled.
                    channel.S(ApiCallbackAdapter(api, 0))
                } else {
                    channel.S(null)
                }
            }
            kotlin.run {
                val channel = zf.b_2(binaryMessenger, ChannelNames.withSuffix("dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.isEnabled", separatedMessageChannelSuffix), codecLazy.value as gd.n_2, null, 14)
                if (api != null) {
                    channel.S(ApiCallbackAdapter(api, 1))
                } else {
                    channel.S(null)
                }
            }
        }
    }
}
