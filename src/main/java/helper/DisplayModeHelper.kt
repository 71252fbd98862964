/*
 * ModeMatchTask's name for the frame-rate matching helper.
 */
package helper

typealias DisplayModeHelper = display.DisplayModeHelper
