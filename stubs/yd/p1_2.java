/* Stand-in for gRPC's internal subchannel under its shortened name: q is its pending and r its active transport. */
package yd;

public class p1_2 {
    public Transport q;
    public Transport r;

    /** a shuts the transport down with a status. */
    public interface Transport {
        void a(wd.l1_2 status);
    }
}
