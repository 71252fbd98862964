/*
 * Stand-in for Media3's codec adapter under its shortened name.
 */
package v1;

public interface j_2 {
}
