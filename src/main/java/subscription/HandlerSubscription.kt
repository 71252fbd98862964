/*
 * One handler's subscription: its context, the dispatch chain that delivers to it, and the
 * listeners subscribed, held weakly.
 */
package subscription

import eventbus.BatchDeliverer
import util.refset.ReferenceSet

class HandlerSubscription(
    @JvmField val context: HandlerContext,
    @JvmField val dispatch: BatchDeliverer,
    @JvmField val subscribers: ReferenceSet,
) {
    fun subscribe(listener: Any): Boolean = subscribers.add(listener)

    fun publish(publication: app.cache.a_2, event: Any) = dispatch.deliver(publication, event, subscribers)
}
