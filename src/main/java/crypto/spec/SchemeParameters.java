/*
 * Marks a scheme's parameter set.
 */
package crypto.spec;

public interface SchemeParameters {
}
