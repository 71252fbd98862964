/*
 * Base for deliverers that forward to another deliverer and share its hg.c_2 context.
 */
package eventbus;

public abstract class DelegatingSubscriber
    extends ag.c_2
    implements BatchDeliverer
{

    public final ag.c_2 delegate;


    public DelegatingSubscriber( BatchDeliverer subscriber )
    {
        super( (hg.c_2) ((ag.c_2) subscriber).b, 4 );
        this.delegate = (ag.c_2) subscriber;
    }

}
