/*
 * Stand-in for the SMB library's buffer exception under its shortened name.
 */
package jb;

public class b_2 extends Exception {
}
