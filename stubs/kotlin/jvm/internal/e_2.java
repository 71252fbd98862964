/* Stand-in for the Kotlin standard library's class reference under its shortened name: a the Java class. */
package kotlin.jvm.internal;

public final class e_2 {
    public final Class<?> a;

    public e_2(Class<?> jClass) {
        a = jClass;
    }
}
