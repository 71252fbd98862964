/*
 * Stand-in for sqflite's log levels: hasVerboseLevel tells whether a level logs verbosely (2 and
 * above).
 */
package com.tekartik.sqflite;

public final class LogLevel {
    public static boolean hasVerboseLevel(int level) {
        return level >= 2;
    }
}
