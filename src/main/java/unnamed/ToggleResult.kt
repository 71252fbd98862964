/*
 * The wakelock API's two messages, which CustomMessageCodec of kind 0 carries: the toggle request
 * and the enabled status.
 */
package unnamed

data class ToggleResult(val value: Boolean?)

data class StatusResult(val value: Boolean?)
