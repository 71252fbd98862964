/*
 * Calls the handler method that the subscription's metadata names on the subscriber, with the
 * event as its argument. What the handler throws goes to the bus's error handlers.
 */
package eventbus;

import app.cache.a_2;

import java.lang.reflect.InvocationTargetException;

import subscription.HandlerContext;

public final class ReflectiveInvocation
    extends ag.c_2
    implements EventDispatcher
{

    public ReflectiveInvocation( HandlerContext context )
    {
        super( context, 4 );
    }


    @Override
    public void dispatch( Object event, Object subscriber, a_2 ctx )
    {
        HandlerContext context = (HandlerContext) b;
        try
        {
            context.getMetadata().method.invoke( subscriber, event );
        }
        catch ( InvocationTargetException e )
        {
            context.handleError( e.getCause(), subscriber, event );
        }
        catch ( Exception e )
        {
            context.handleError( e, subscriber, event );
        }
    }

}
