/*
 * Stand-in for AndroidX Lifecycle's LiveData: mDataLock is the lock, mPendingData the value posted
 * from another thread (NOT_SET while none is pending), setValue sets the value.
 */
package androidx.lifecycle;

public class LiveData {
    public static final Object NOT_SET = new Object();
    public final Object mDataLock = new Object();
    public volatile Object mPendingData = NOT_SET;
    public Object value;

    public void setValue(Object value) {
        this.value = value;
    }
}
