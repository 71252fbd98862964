/*
 * Stand-in for the SMB client library's authentication context under its shortened name: user,
 * password and domain, as smbj's AuthenticationContext.
 */
package ub

import com.hierynomus.smbj.auth.AuthenticationContext

class a_2(user: String, password: CharArray, domain: String) {
    val context = AuthenticationContext(user, password, domain)
}
