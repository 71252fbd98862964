/*
 * The data source factory that VideoPlayerController puts around its default factory when it has
 * an SMB session registry: each source it makes is a SessionDataSource, which reads smbmedia URIs
 * through the registry and hands any other URI to a source of the default factory.
 */
package source

import android.support.v4.media.session.s_2
import smb.SessionDataSource
import smb.SmbSessionRegistry

class DocumentMapper(val defaultFactory: s_2, val sessions: SmbSessionRegistry) : j1.g {
    override fun o(): j1.h = SessionDataSource(defaultFactory, sessions)
}
