/*
 * Stand-in for the wakelock plugin's API: toggle keeps the screen on or
 * lets it go, isEnabled says which. unnamed.Wakelock implements it.
 */
package dev.fluttercommunity.plus.wakelock

import unnamed.StatusResult
import unnamed.ToggleResult

interface WakelockPlusApi {
    fun toggle(message: ToggleResult)

    fun isEnabled(): StatusResult
}
