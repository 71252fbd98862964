/* Stand-in for Firebase Auth's user (v7.AuthOwner, the app it is for) and its reCAPTCHA provider and failure. */
package authinternal

typealias AuthHolder = v7.AuthOwner

interface RecaptchaProvider

class RecaptchaException(message: String?) : Exception(message)
