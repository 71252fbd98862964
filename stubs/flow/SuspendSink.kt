/*
 * Stand-in for a coroutine flow in its compiled form: collect hands each value to a collector
 * (FlowValue) and returns CoroutineState.COROUTINE_SUSPENDED while it waits. Nothing here emits.
 */
package flow

interface FlowValue

interface SuspendSink {
    fun collect(collector: FlowValue?, continuation: coroutines.SuspendCallback?): Any?
}
