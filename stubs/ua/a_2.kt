/*
 * Stand-in for the SMB client library's file attributes under its shortened name; named as smbj's
 * FileAttributes.
 */
package ua

enum class a_2 { FILE_ATTRIBUTE_NORMAL }
