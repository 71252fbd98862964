/*
 * Stand-in for the Kotlin standard library's property reference under its shortened name; the
 * library's own PropertyReference1Impl does the work.
 */
package kotlin.jvm.internal;

public class n_2 extends PropertyReference1Impl {
    public n_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
