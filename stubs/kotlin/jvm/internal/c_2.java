/*
 * Stand-in for the Kotlin standard library's callable reference under its shortened name:
 * NO_RECEIVER is the library's own marker.
 */
package kotlin.jvm.internal;

public abstract class c_2 {
    public static final Object NO_RECEIVER = CallableReference.NO_RECEIVER;
}
