/* Stand-in for Media3's single-input video graph: its factory takes a frame processor factory; the stand-in applies no effects. */
package androidx.media3.effect;

public final class SingleInputVideoGraph {
    public static final class Factory {
        public final e1.l1_2 videoFrameProcessorFactory;

        public Factory(e1.l1_2 videoFrameProcessorFactory) {
            this.videoFrameProcessorFactory = videoFrameProcessorFactory;
        }
    }
}
