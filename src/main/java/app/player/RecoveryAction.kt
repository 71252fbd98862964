/*
 * What PlayerEventHandler does about a permanent HTTP status after frames were rendered: reprepare
 * the current player once, or hand the URL form back for rotation.
 */
package app.player

enum class RecoveryAction { REPREPARE_CURRENT_PLAYER, ROTATE_URL_FORM }
