/*
 * Stand-in for the SMB client library's share access under its shortened name: b lets others
 * read, write and delete. Named as smbj's SMB2ShareAccess.
 */
package ya

import java.util.EnumSet

enum class w_2 {
    FILE_SHARE_READ, FILE_SHARE_WRITE, FILE_SHARE_DELETE;

    companion object {
        @JvmField
        val b: Set<w_2> = EnumSet.allOf(w_2::class.java)
    }
}
