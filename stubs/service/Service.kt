/* Stand-in for a Play services API client, its parcel helpers and its service (plain), under their other names. */
package service

typealias ServiceClient = com.google.android.gms.common.internal.a_2
typealias ServiceParcels = binder.ParcelHelper
typealias ServiceProxy = binder.BaseProxy
