/*
 * Stand-in for androidx's resolvable future helpers under shortened names: f.d sets a future's
 * value once, v stands for a null value, c wakes those waiting for it.
 */
package r;

public final class h {
    public static final Object v = new Object();
    public static final Cas f = new Cas();

    public static void c(x7.g_2 future) {
        synchronized (future) {
            future.notifyAll();
        }
    }

    public static final class Cas {
        public synchronized boolean d(x7.g_2 future, Object expect, Object update) {
            if (future.value != expect) return false;
            future.value = update;
            return true;
        }
    }
}
