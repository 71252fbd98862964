/* Stand-in for the media engine's media source factory: c makes a source for an item, e sets its load error policy. */
package y1;

public interface c0_2 {
    a_2 c(media.player.MediaEntry mediaItem);

    c0_2 e(l9.e_2 policy);
}
