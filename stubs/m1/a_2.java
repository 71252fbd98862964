/* Stand-in for the media engine's renderer base: getName() its name. The stand-in renders nothing. */
package m1;

public abstract class a_2 {
    public abstract String getName();
}
