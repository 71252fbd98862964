/*
 * Stand-in for the wakelock plugin's API under its shortened name: toggle keeps the screen on or
 * lets it go, isEnabled says which. unnamed.Wakelock implements it.
 */
package tc

import unnamed.StatusResult
import unnamed.ToggleResult

interface a_2 {
    fun toggle(message: ToggleResult)

    fun isEnabled(): StatusResult
}
