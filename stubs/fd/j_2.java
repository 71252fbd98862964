/*
 * Stand-in for the Flutter engine's method call result under its shortened name: a replies with
 * success.
 */
package fd;

public interface j_2 {
    void a(Object result);
}
