/*
 * Stand-in for Play services' binder proxy base (plain): the remote binder and its interface
 * descriptor; ParcelHelper the parcel helpers, of which callers only load the class.
 */
package binder

import android.os.IBinder

open class BaseProxy(@JvmField val remote: IBinder, @JvmField val descriptor: String)

object ParcelHelper {
    const val initFlag = 0
}
