/* Stand-in for a function under a shortened name: apply maps the input. */
package b2;

public interface g_2 {
    Object apply(Object input);
}
