/* Stand-in for a media engine audio task target under its shortened name: e runs it. */
package o1;

public interface e_2 {
    void e();
}
