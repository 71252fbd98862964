/*
 * Stand-in for the logging facade's logger factory under its shortened name: b gives the logger
 * of a class.
 */
package qj;

public final class d_2 {
    public static b_2 b(Class<?> owner) {
        return new b_2(owner.getSimpleName());
    }
}
