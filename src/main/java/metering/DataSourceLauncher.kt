/*
 * The data source factory a VOD player reads through: each source it makes comes from the given
 * factory with an SmbTransferListener that adds smbmedia bytes to the counter while that counter
 * is the holder's active one.
 */
package metering

import app.player.CounterState
import app.player.SmbTransferListener
import display.DisplayModeHelper
import service.ServiceHolder

class DataSourceLauncher(private val factory: j1.g, private val holder: ServiceHolder, private val counter: CounterState) : j1.g {
    override fun o(): j1.h = factory.o().apply {
        n(SmbTransferListener(DisplayModeHelper().apply { registry = holder; target = counter }))
    }
}
