/*
 * Stand-in for Firebase Sessions' registrar under its shortened members: b builds the sessions
 * component from the container, and a, the sessions service, is that same plain component here.
 */
package com.google.firebase.sessions;

import components.ComponentContainer;
import sessions.SessionsComponent;

public class FirebaseSessionsRegistrar {
    public static Object a(ComponentContainer container) {
        return b(container);
    }

    public static Object b(ComponentContainer container) {
        return new SessionsComponent(container);
    }
}
