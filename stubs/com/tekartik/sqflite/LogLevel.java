/*
 * Stand-in for sqflite's log levels under their shortened name: a tells whether a level logs
 * verbosely (2 and above).
 */
package kc;

public final class a_2 {
    public static boolean a(int level) {
        return level >= 2;
    }
}
