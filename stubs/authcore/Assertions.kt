/* Stand-in for Firebase Auth's multi-factor assertions: a phone credential's or a TOTP one. */
package authcore

interface FactorAssertion

class PhoneCredential private constructor(val verificationId: String, val smsCode: String) {
    companion object {
        fun create(verificationId: String, smsCode: String) = PhoneCredential(verificationId, smsCode)
    }
}

class PhoneAssertion(val credential: PhoneCredential) : FactorAssertion

class TotpAssertion(val secret: auth.TotpSecretInfo, val oneTimePassword: String) : FactorAssertion
