/*
 * Stand-in for the SMB client library's file information under its shortened name: b.a is the
 * end of the file.
 */
package wa

import com.hierynomus.msfscc.fileinformation.FileAllInformation

class c_2(information: FileAllInformation) {
    val b = Standard(information.standardInformation.endOfFile)

    class Standard(val a: Long)
}
