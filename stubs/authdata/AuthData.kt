/*
 * Stand-ins for Firebase Auth's results: a sign-in result, an ID token, and an action code's
 * operation with its data (the email in details, or in an EmailActionData with the previous one).
 */
package authdata

import base.DataHolder

class SignInResult(val user: Map<String, Any?>? = null, val additionalUserInfo: Map<String, Any?>? = null, val credential: Map<String, Any?>? = null)

class TokenResult(val token: String?)

class ActionCodeLookup(val operation: Int, val details: DataHolder?)

class EmailActionData(val previousEmail: String?) : DataHolder()
