/*
 * Stand-in for the SMB client library's directory entry: a the name, c the last write time, d the
 * size, e the attribute bits.
 */
package wa

import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation

class b_2(information: FileIdBothDirectoryInformation) {
    val a: String? = information.fileName
    val c = sa.b_2(information.lastWriteTime.toEpochMillis())
    val d = information.endOfFile
    val e = information.fileAttributes
}
