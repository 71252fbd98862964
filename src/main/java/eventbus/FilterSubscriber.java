/*
 * Checks an event against filters taken from the subscriber's context when the object is built.
 * The event is forwarded only if every check passes.
 */
package eventbus;

import app.cache.a_2;

public final class FilterSubscriber extends DelegatingSubscriber
{

    public final gg.d_2 [] filters;

    public FilterSubscriber( BatchDeliverer subscriber )
    {
        super( subscriber );
        this.filters = ((hg.c_2) ((ag.c_2) subscriber).b).a.filters;
    }


    @Override
    public void deliver( a_2 ctx, Object event, Iterable batch )
    {
        // When filters is null, every event passes.
        if ( filters != null )
            for ( gg.d_2 filter : filters )
            {
                hg.c_2 filterCtx = (hg.c_2) this.b;
                // The first failed check returns at once, so no subscriber in the batch receives
                // the event.
                if ( !fg.b_2.a( filterCtx.a.condition, new fg.e_2( event ), filterCtx, event ) ) return;
            }

        ( (BatchDeliverer) delegate ).deliver( ctx, event, batch );
    }

}
