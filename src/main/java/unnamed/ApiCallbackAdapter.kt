/*
 * Answers one wakelock message channel from the api: kind 0 is toggle (the message is a list
 * holding a ToggleResult, the reply [null]), kind 1 isEnabled (the reply [StatusResult]). A
 * failure replies [class name, message, stack trace].
 */
package unnamed

import android.util.Log
import channel.MessageHandler
import dev.fluttercommunity.plus.wakelock.WakelockPlusApi
import messaging.Reply

class ApiCallbackAdapter(val api: WakelockPlusApi, val kind: Int) : MessageHandler {
    override fun onMessage(message: Any?, reply: Reply) {
        reply.reply(
            try {
                if (kind == 0) {
                    api.toggle((message as List<*>)[0] as ToggleResult)
                    listOf(null)
                } else {
                    listOf(api.isEnabled())
                }
            } catch (error: Throwable) {
                listOf(error.javaClass.simpleName, error.toString(), Log.getStackTraceString(error))
            }
        )
    }
}
