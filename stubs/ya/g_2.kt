/*
 * Stand-in for the SMB client library's create options under its shortened name; named as smbj's
 * SMB2CreateOptions.
 */
package ya

enum class g_2 { FILE_DIRECTORY_FILE, FILE_NON_DIRECTORY_FILE }
