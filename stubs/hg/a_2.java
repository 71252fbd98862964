/*
 * Stand-in for the event bus's event envelope under its shortened name: a holds the wrapped event.
 */
package hg;

public final class a_2 {
    public Object a;
}
