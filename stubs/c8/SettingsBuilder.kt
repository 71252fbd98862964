/*
 * Stand-in for Firebase Auth's action code settings builder under a shortened name.
 */
package c8

class SettingsBuilder
