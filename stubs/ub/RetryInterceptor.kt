/*
 * Stand-in for the SMB client library's NTLM authenticator factory under the name the code uses;
 * hands on to smbj's.
 */
package ub

import com.hierynomus.smbj.auth.NtlmAuthenticator

class RetryInterceptor : ib.NetworkInterceptor(NtlmAuthenticator.Factory())
