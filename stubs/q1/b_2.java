/* Stand-in for the media engine's DASH base URL. */
package q1;

public final class b_2 {
    public final String a;

    public b_2(String url) {
        a = url;
    }
}
