package smb

import android.net.Uri
import app.player.CounterState
import display.DisplayModeHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resource.Blob
import service.ServiceHolder

@RunWith(RobolectricTestRunner::class)
class SmbReadTest {
    private fun openClip(): dc.g_2 {
        val client = tb.HttpClient(tb.HttpConfig.newBuilder().build())
        val session = client.a(SambaServer.port, "127.0.0.1").Z(ub.a_2(SambaServer.USER, SambaServer.PASSWORD.toCharArray(), ""))
        val share = session.a("media") as dc.f_2
        return share.x("films\\clip.bin", setOf(sa.a_2.FILE_READ_DATA, sa.a_2.FILE_READ_ATTRIBUTES), setOf(ua.a_2.FILE_ATTRIBUTE_NORMAL), ya.w_2.b, 2, setOf(ya.g_2.FILE_NON_DIRECTORY_FILE))
    }

    @Test
    fun aStartPastTheEndIsRefused() {
        val error = assertThrows(j1.i_2::class.java) { SmbFileReader(Blob(openClip()), 200_001, -1) {} }
        assertEquals(2008, error.a)
    }

    @Test
    fun theTransferListenerCountsSmbmediaBytesOnly() {
        val counter = CounterState(true)
        val meter = ServiceHolder().apply { activeCounter.set(counter) }
        val listener = app.player.SmbTransferListener(DisplayModeHelper().apply { registry = meter; target = counter })
        listener.d(null, j1.k_2(Uri.parse("smbmedia://id/films/clip.bin"), 0, -1), true, 100)
        listener.d(null, j1.k_2(Uri.parse("http://host/clip.bin"), 0, -1), true, 50)
        assertEquals(100L, counter.bytesWritten.get())
    }
}
