/*
 * Stand-in for the SMB library's SMB2 packet under its shortened name.
 */
package ya;

public interface t_2 {
}
