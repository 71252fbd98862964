/* Stand-in for a media UI view under its shortened name: s updates it. */
package q3;

public interface u_2 {
    void s();
}
