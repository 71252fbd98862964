/*
 * Stand-in for Firestore's client under its shortened name: i the sync engine (null until it
 * starts), g the local store, j the event manager (d: its snapshots-in-sync listeners).
 */
package z8;

import java.util.HashSet;

public class m_2 {
    public b0_2 i;
    public final app.bridge2.LocalStore g;
    public final Events j = new Events();

    public m_2(app.bridge2.LocalStore store, b0_2 engine) {
        g = store;
        i = engine;
    }

    public static final class Events {
        public final HashSet<Object> d = new HashSet<>();
    }
}
