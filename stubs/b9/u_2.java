/* Stand-in for the media engine's position holder (a: the byte position an extractor asks to seek to), also used as the clipping builder. */
package b9;

public final class u_2 {
    public long a;
}
