/* Stand-in for a media UI controller under its shortened name: d shows or hides it. */
package q3;

public interface f_2 {
    void d(boolean show);
}
