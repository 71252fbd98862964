/*
 * Stand-in for a library's shared empty array, which ServiceFactory's kind 9 gives.
 */
package vf;

public final class EmptyArrays {
    public static final tf.Entry[] EMPTY = new tf.Entry[0];
}
