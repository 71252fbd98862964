/*
 * Forwards each delivery after wrapping the event in a new hg.a_2. The delegate receives the
 * wrapper, while ctx and batch pass through unchanged.
 */
package eventbus;

import app.cache.a_2;

public final class WrappingSubscriber
    extends DelegatingSubscriber
{
    public WrappingSubscriber( BatchDeliverer subscriber )
    {
        super( subscriber );
    }

    @Override
    public void deliver( a_2 ctx, Object event, Iterable batch )
    {
        hg.a_2 wrapper = new hg.a_2();
        wrapper.a = event;
        ( (BatchDeliverer) delegate ).deliver( ctx, wrapper, batch );
    }

}
