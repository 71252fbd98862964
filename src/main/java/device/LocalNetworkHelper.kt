/*
 * PlatformCallHandler's name for the activity helper that its frame-rate kind hands to the match
 * and clear tasks: the frame-rate matching helper.
 */
package device

typealias LocalNetworkHelper = display.DisplayModeHelper
