/* Stand-in for FlutterFire App Check's registrar: a builds its component, the registrar itself. */
package io.flutter.plugins.firebase.appcheck

import components.ComponentContainer

class FlutterFirebaseAppRegistrar {
    companion object {
        @JvmStatic fun a(registrar: FlutterFirebaseAppRegistrar, container: ComponentContainer): Any = registrar
    }
}
