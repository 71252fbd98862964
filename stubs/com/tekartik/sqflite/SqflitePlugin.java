/*
 * Stand-in for the sqflite plugin under its shortened name: f is the lock around opening and
 * closing databases, v the log level, z the id given to the last database opened; a closes a
 * database.
 */
package kc;

public final class k_2 {
    public static final Object f = new Object();
    public static int v;
    public static int z;

    public static void a(k_2 plugin, d_2 database) {
        database.a.close();
    }
}
