/*
 * Stand-in for androidx.datastore's Preferences under its shortened name; the served datastore
 * library does the work.
 */
package q0

typealias b_2 = androidx.datastore.preferences.core.Preferences
