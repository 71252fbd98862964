package smb

/**
 * Data class representing an entry (file or directory) in an SMB directory listing.
 */
data class SmbDirectoryEntry(

    /**
     * Display name of the file or directory (e.g., "photo.jpg")
     */
    val name: String,

    /**
     * Path of the entry
     */
    val path: String?,

    /**
     * True if this entry is a directory, false if it's a file
     */
    val isDirectory: Boolean,

    /**
     * Size of the entry in bytes
     */
    val size: Long,

    /**
     * Last modified time in milliseconds
     */
    val modifiedMs: Long
)
