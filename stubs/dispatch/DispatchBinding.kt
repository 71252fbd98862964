/*
 * Stand-in for Firebase's user-agent publisher: the set of library versions the container holds,
 * with the process-wide registrar.
 */
package dispatch

import app.dispatch3.DispatchWrapper

class DispatchBinding(val handlers: Set<Handler>, val wrapper: DispatchWrapper?)
