/*
 * Stand-in for Firebase's process-wide library version registrar; instance is the shared one.
 */
package app.dispatch3

class DispatchWrapper(@JvmField val kind: Int) {
    companion object {
        @JvmField
        @Volatile
        var instance: DispatchWrapper? = null
    }
}
