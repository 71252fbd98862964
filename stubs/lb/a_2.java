/*
 * Stand-in for a helper of the SMB client library that its direct TCP transport makes and leaves
 * unused.
 */
package lb;

public final class a_2 {
}
