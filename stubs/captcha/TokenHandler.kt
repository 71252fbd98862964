/* Stand-in for Firebase App Check's reCAPTCHA provider: the action its token is requested for. */
package captcha

class TokenHandler(val action: String)
