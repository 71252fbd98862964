/*
 * Stand-in for the event bus's subscription context under its shortened name.
 */
package hg;

public class c_2 {
}
