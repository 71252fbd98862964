/*
 * Stand-in for AndroidX Lifecycle's LiveData under its shortened name: a is the lock, f the value
 * posted from another thread (k while none is pending), h sets the value.
 */
package androidx.lifecycle;

public class a0_2 {
    public static final Object k = new Object();
    public final Object a = new Object();
    public volatile Object f = k;
    public Object value;

    public void h(Object value) {
        this.value = value;
    }
}
