/* Stand-in for Firebase transport's registry of backends, made from a context and a creation-context factory. */
package scheduling

class DisplayModeProvider(val context: android.content.Context?, val factory: store.DisplayModeHelper?)
