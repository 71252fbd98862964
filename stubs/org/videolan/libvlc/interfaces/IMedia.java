/*
 * Stand-in for libVLC's media interface (see ../MediaPlayer.java), with its track: id is
 * "<type>/<n>" (type audio, video or spu), name the track's label.
 */
package org.videolan.libvlc.interfaces;

public interface IMedia {
    class Track {
        public final int type;
        public final String id;
        public final String name;

        public Track(int type, String id, String name) {
            this.type = type;
            this.id = id;
            this.name = name;
        }
    }
}
