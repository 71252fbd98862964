/* Stand-in for a media engine task target under its shortened name: g runs it. */
package c2;

public interface l_2 {
    void g();
}
