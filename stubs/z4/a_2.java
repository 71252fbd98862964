/*
 * Stand-in for a transport runtime clock under its shortened name: c gives the time in milliseconds.
 */
package z4;

public interface a_2 {
    long c();
}
