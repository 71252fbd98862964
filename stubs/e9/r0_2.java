/* Stand-in for a Firebase Sessions value holder: b() gives its value. */
package e9;

public interface r0_2 {
    Object b();
}
