/*
 * Stand-in for the event bus's subscription context under its shortened name: a holds the
 * handler's metadata and c the bus configuration.
 */
package hg;

public class c_2 {
    public final handler.HandlerMetadata a;
    public final config.BusConfig c;

    public c_2() {
        this(null, null);
    }

    public c_2(config.BusConfig c, handler.HandlerMetadata a) {
        this.c = c;
        this.a = a;
    }
}
