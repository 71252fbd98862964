/*
 * Runs a flagged call on the UI thread and replies with its answer: kind 1 is the sleep
 * controller's sleepOrExit, the flag preferring device sleep.
 */
package runnables

import power.SleepController
import reply.CallResult

class ReplyFlagTask(val kind: Int, val target: Any, val result: CallResult, val flag: Boolean) : Runnable {
    override fun run() {
        result.success((target as SleepController).sleepOrExit(flag))
    }
}
