/*
 * Wraps another dispatcher so that each dispatch call returns at once. The actual delegate call
 * runs later on an executor, as a kind-0 DeliveryTask.
 */
package eventbus;

import app.cache.a_2;

import java.util.concurrent.ExecutorService;

public final class AsyncDispatcher
    extends ag.c_2
    implements EventDispatcher
{

    public final EventDispatcher delegate;

    public final ExecutorService executor;


    public AsyncDispatcher( EventDispatcher delegate )
    {
        // The delegate must be an ag.c_2 whose b is an hg.c_2, or these casts throw.
        super( (hg.c_2) ((ag.c_2) delegate).b, 4 );
        this.delegate = delegate;
        this.executor =
            (ExecutorService) hg.c_2.class.cast( ((ag.c_2) delegate).b ).c.getProperty( "bus.handlers.async-executor" );
    }

    @Override
    public void dispatch( Object event, Object subscriber, a_2 ctx )
    {
        executor.execute( new DeliveryTask( this, event, subscriber, ctx, 0 ) );
    }

}
