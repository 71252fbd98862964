/* Stand-in for Firebase Auth's credential and id token result (app.parcel.TokenResult). */
package authapi

interface Credentials

typealias TokenResult = app.parcel.TokenResult
