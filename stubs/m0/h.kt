/*
 * Stand-in for androidx.datastore's DataStore of preferences under its shortened name; the served
 * datastore library does the work.
 */
package m0

typealias h = androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>
