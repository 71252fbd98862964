/* Stand-in for Firebase transport's factory of backend creation contexts. */
package store

class DisplayModeHelper
