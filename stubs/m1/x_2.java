/* Stand-in for the player's renderer event listener, which takes audio and video renderer events. */
package m1;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

public class x_2 implements AudioRendererEventListener {
}
