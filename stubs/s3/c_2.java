/*
 * Stand-in for a shortened-name callback interface: g without arguments, m with a message id and its
 * payload.
 */
package s3;

public interface c_2 {
    void g();

    void m(int id, Object object);
}
