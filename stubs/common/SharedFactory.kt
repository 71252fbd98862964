/*
 * Stand-in for Firebase's factory wrapper that creates a named component through the component's
 * own factory.
 */
package common

import component.RegisteredComponent

class SharedFactory(val kind: Int, val name: String, val component: RegisteredComponent)
