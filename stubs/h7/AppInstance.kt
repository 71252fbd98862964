/*
 * Stand-in for Firebase's app under a shortened name: one per name, made on first use.
 */
package h7

class AppInstance private constructor(@JvmField val name: String) {
    companion object {
        private val apps = HashMap<String, AppInstance>()

        @JvmStatic
        fun getInstance(name: String) = synchronized(apps) { apps.getOrPut(name) { AppInstance(name) } }
    }
}
