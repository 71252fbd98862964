/*
 * The context of one handler subscription: the bus configuration, the handler's metadata, and the
 * bus's error handlers, which receive what a handler or its condition throws.
 */
package subscription

import config.BusConfig
import errors.PublicationErrorHandler
import handler.HandlerMetadata

class HandlerContext(configuration: BusConfig, metadata: HandlerMetadata, @JvmField val errorHandlers: Collection<*>?) :
    hg.c_2(configuration, metadata) {

    val metadata: HandlerMetadata
        get() = a

    fun handleError(error: Throwable, listener: Any?, event: Any?) {
        errorHandlers?.forEach { (it as PublicationErrorHandler).handleError(error, listener, event) }
    }
}
