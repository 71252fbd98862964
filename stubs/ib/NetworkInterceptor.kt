/*
 * Stand-in for the SMB client library's named authenticator factory under the name the code uses;
 * holds smbj's factory.
 */
package ib

import com.hierynomus.protocol.commons.Factory
import com.hierynomus.smbj.auth.Authenticator

abstract class NetworkInterceptor(val factory: Factory.Named<Authenticator>)
