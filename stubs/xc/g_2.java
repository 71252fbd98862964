/*
 * Stand-in for the Flutter embedding's message reply under its shortened name.
 */
package xc;

public interface g_2 {
}
