/* The VOD view's name for the view lookups that LiveSession keeps. */
package app.ui

typealias ViewUtils = app.player.LiveSession.Companion
