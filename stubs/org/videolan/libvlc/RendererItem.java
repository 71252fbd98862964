/*
 * Stand-in for libVLC's renderer item (see RendererDiscoverer.java): a device that can play.
 */
package org.videolan.libvlc;

public class RendererItem {
    public final String name;
    public final String displayName;

    public RendererItem(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }
}
