/* Stand-in for a Play services auth client, its request and its service (plain), under their other names. */
package auth

typealias AuthClient = com.google.android.gms.common.internal.a_2
typealias AuthRequest = android.os.Parcelable
typealias AuthServiceProxy = binder.BaseProxy
