/*
 * Serializes dispatches of the same event instance by locking on the event object.
 */
package eventbus;

import app.cache.a_2;

public final class SynchronizedDispatcher
    extends ag.c_2
    implements EventDispatcher
{

    /**
     * This field is not set by the constructor, so it must be assigned before the first dispatch.
     */
    public EventDispatcher handler;


    public SynchronizedDispatcher( Object ctx, int type )
    {
        super( ctx, type );
    }


    @Override
    public void dispatch( Object event, Object subscriber, a_2 ctx )
    {
        synchronized ( event )
        {
            handler.dispatch( event, subscriber, ctx );
        }
    }

}
