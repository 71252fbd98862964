/*
 * Handles one event for one subscriber within a delivery context.
 */
package eventbus;

import app.cache.a_2;

public interface EventDispatcher
{
    public void dispatch( Object event, Object subscriber, a_2 ctx );
}
