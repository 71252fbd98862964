/*
 * Stand-in for Firebase Sessions' component graph: a plain holder of the container it was built
 * from (the sessions backend is not rebuilt).
 */
package sessions

import components.ComponentContainer

class SessionsComponent(val container: ComponentContainer)
