/*
 * Stand-in for the Flutter engine's surface view under its shortened name: a says whether its
 * surface is there, b whether it is paused, c is the renderer it draws for (its a the engine's
 * native interface, j stops rendering to the surface); a() hands the surface to the renderer. The
 * engine renders nothing here.
 */
package vc;

import io.flutter.embedding.engine.FlutterJNI;

public class h {
    public boolean a;
    public boolean b;
    public Renderer c;

    public void a() {
    }

    public static class Renderer {
        public FlutterJNI a;

        public void j() {
        }
    }
}
