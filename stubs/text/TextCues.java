/* Stand-in for the media engine's group of text cues; the stand-in renders no subtitles. */
package text;

public final class TextCues {
}
