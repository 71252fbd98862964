/*
 * Stand-in for the function that builds Firestore's client from its queue (VlcPlayerHandler of
 * kind 11).
 */
package app.support.shim

import i9.ComponentContext

fun interface RegistrarFunction {
    fun apply(context: ComponentContext): Any?
}
