/*
 * Stand-in for Firestore's registrar under its shortened member: a builds the Firestore component,
 * here a plain holder of the container it was built from (Firestore's servers are not rebuilt).
 */
package com.google.firebase.firestore;

import components.ComponentContainer;

public class FirestoreRegistrar {
    public final ComponentContainer container;

    private FirestoreRegistrar(ComponentContainer container) {
        this.container = container;
    }

    public static Object a(ComponentContainer container) {
        return new FirestoreRegistrar(container);
    }
}
