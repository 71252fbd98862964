/*
 * Stand-in for the SMB client library's access mask under its shortened name (the rights the code
 * asks for); named as smbj's AccessMask.
 */
package sa

enum class a_2 { FILE_READ_DATA, FILE_LIST_DIRECTORY, FILE_READ_ATTRIBUTES }
