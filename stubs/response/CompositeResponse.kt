/* Stand-in for the parcelable request that a Play services API call sends (plain: any Parcelable). */
package response

typealias CompositeResponse = android.os.Parcelable
