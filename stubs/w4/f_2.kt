/* Stand-in for a Firebase transport upload step under its shortened name: one upload of the uploader. */
package w4

class f_2(private val uploader: m0.c1_2, private val kind: Int) : Runnable {
    override fun run() {
        uploader.uploads++
    }
}
