/*
 * Stand-in for libVLC's renderer discoverer (see MediaPlayer.java). e lists the discovery
 * services; a started discoverer reports every renderer on the network to its listener. No
 * network is searched: the tests and the example play the network, announcing renderers with
 * announce.
 */
package org.videolan.libvlc;

import java.util.ArrayList;
import java.util.List;

public class RendererDiscoverer {
    public static final int ITEM_ADDED = 0x502;

    /** The renderers on the network. */
    public static final List<RendererItem> network = new ArrayList<>();
    private static final List<RendererDiscoverer> started = new ArrayList<>();

    public static class Description {
        public final String name;
        public final String longName;

        public Description(String name, String longName) {
            this.name = name;
            this.longName = longName;
        }
    }

    public static class Event {
        public final int type;
        public final RendererItem item;

        Event(int type, RendererItem item) {
            this.type = type;
            this.item = item;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public final String name;
    private EventListener listener;

    public RendererDiscoverer(LibVLC libVlc, String name) {
        this.name = name;
    }

    /** The discovery services. */
    public static Description[] e(LibVLC libVlc) {
        return new Description[] {new Description("microdns_renderer", "mDNS Network Discovery")};
    }

    /** The network side: a renderer appears and every started discoverer reports it. */
    public static synchronized void announce(RendererItem item) {
        network.add(item);
        for (RendererDiscoverer discoverer : new ArrayList<>(started)) discoverer.report(item);
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public boolean start() {
        synchronized (RendererDiscoverer.class) {
            started.add(this);
            for (RendererItem item : network) report(item);
        }
        return true;
    }

    private void report(RendererItem item) {
        if (listener != null) listener.onEvent(new Event(ITEM_ADDED, item));
    }

    /** Stops discovering. */
    public void g() {
        synchronized (RendererDiscoverer.class) {
            started.remove(this);
        }
    }

    /** Releases the discoverer. */
    public void f() {
        g();
        listener = null;
    }
}
