/* Stand-in for the media engine's default media source factory: progressive sources over the given data source factory. */
package androidx.media3.exoplayer.source;

public class DefaultMediaSourceFactory implements y1.c0_2 {
    public final j1.g dataSourceFactory;
    public final g2.l_2 extractorsFactory;
    public l9.e_2 policy = new l9.e_2(-1);

    public DefaultMediaSourceFactory(j1.g dataSourceFactory, g2.l_2 extractorsFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
    }

    /** Sets the load error policy. */
    public DefaultMediaSourceFactory g(l9.e_2 policy) {
        this.policy = policy;
        return this;
    }

    @Override
    public y1.a_2 c(media.player.MediaEntry mediaItem) {
        return new y1.a_2(mediaItem, dataSourceFactory, policy, 1);
    }

    @Override
    public y1.c0_2 e(l9.e_2 policy) {
        return g(policy);
    }
}
