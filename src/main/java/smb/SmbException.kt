/*
 * An SMB failure as the channel and the data sources report it: code is a short string such as
 * session_closed, not_found or permission_denied.
 */
package smb

import java.io.IOException

class SmbException(val code: String) : IOException(code)
