/*
 * Fans one event out to every element of the batch, calling the handler once for each.
 */
package eventbus;

import app.cache.a_2;

public final class IterableDispatcher
    extends ag.c_2
    implements BatchDeliverer
{

    public final EventDispatcher handler;


    public IterableDispatcher( hg.c_2 ctx, EventDispatcher handler )
    {
        super( ctx, 4 );
        this.handler = handler;
    }


    @Override
    public void deliver( a_2 ctx, Object event, Iterable batch )
    {
        // The flag is set before the loop, so an empty batch still marks the context. If the
        // handler throws, the remaining elements are skipped.
        ctx.c = true;
        for ( Object subscriber : batch )
        {
            handler.dispatch( event, subscriber, ctx );
        }
    }

}
