/*
 * Receives one event together with an Iterable batch and a shared context.
 */
package eventbus;

import app.cache.a_2;

public interface BatchDeliverer
{
    public void deliver( a_2 ctx, Object event, Iterable batch );
}
