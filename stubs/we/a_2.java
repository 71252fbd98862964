/*
 * Stand-in for the Kotlin standard library's no-argument function type under its shortened name.
 */
package we;

import kotlin.jvm.functions.Function0;

public interface a_2 extends Function0<Object> {
}
