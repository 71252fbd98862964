/* Stand-in for the media engine's audio processor chain: the processors the sink runs PCM through. */
package l4;

public final class e_2 {
    public final Object[] processors;

    public e_2(Object[] processors) {
        this.processors = processors;
    }
}
