/*
 * Keeps a running total of network bytes and the elapsed-realtime time of the latest delivery,
 * both updated from d. The other callbacks do nothing.
 */
package app.player

import android.os.SystemClock
import java.util.concurrent.atomic.AtomicLong

/**
 * Counts bytes delivered over the network and records when the last of them arrived.
 */
internal class TransferMeter(
    val minSizeBytes: Int,
    val maxSizeBytes: Int,
) : j1.y {
    val bytesTransferred = AtomicLong(0L)
    /**
     * Long.MIN_VALUE means no network bytes have arrived yet.
     */
    val lastTransferTimeMs = AtomicLong(Long.MIN_VALUE)
    var lastSampleAt: Long = 0L
    var lastSampleBytes: Long = 0L
    var epochStartedAt: Long = 0L
    var epoch: Int? = null

    override fun onTransferInitializing(
        source: j1.c_2?, dataSpec: j1.k_2, isNetwork: Boolean,
    ) {
    }

    override fun onTransferEnd(
        source: j1.c_2?, dataSpec: j1.k_2,
    ) {
    }

    override fun onTransferStart(
        source: j1.c_2?, dataSpec: j1.k_2, isNetwork: Boolean,
    ) {
    }

    override fun onBytesTransferred(
        source: j1.c_2?, dataSpec: j1.k_2, isNetwork: Boolean,
        bytesTransferred: Int,
    ) {
        // Local reads and counts of zero or less are ignored, so neither the total nor the
        // timestamp moves for them.
        if (!isNetwork) return
        if (bytesTransferred <= 0) return
        val count = bytesTransferred.toLong()
        val now = SystemClock.elapsedRealtime()
        // These are two separate atomic updates, so a reader on another thread may briefly see the
        // new byte count alongside the older time.
        this.bytesTransferred.addAndGet(count)
        lastTransferTimeMs.set(now)
    }
}
