/*
 * Stand-in for the Kotlin standard library's one-argument function type under its shortened name.
 */
package we;

import kotlin.jvm.functions.Function1;

public interface l_2 extends Function1<Object, Object> {
}
