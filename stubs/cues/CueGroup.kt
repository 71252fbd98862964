/* The media engine's cue group, as the player listener receives it. */
package cues

typealias CueGroup = text.TextCues
