/*
 * Stand-in for gRPC's channel internals under the shortened names that posted tasks read:
 * g0_2 (a.k runs its action), c0_2 (b the subchannel), InternalSubchannel (its transports), n2_2 the
 * channel (D leaves idle mode, k0 the shutdown status), f2_2 (e the channel state: p.d,
 * z and y.o), m2_2 (f the subchannel: k its executor) with i1_2 its shutdown task, g3_2 a
 * rescheduler (k its future, h.b whether it is enabled, e runs it), e3_2 (c the call), g4_2 (c.c
 * the stream, b its message), h (d the pending job, c its handle), n4_2 (b the scheduler) with
 * l4_2 its run task.
 */
package yd

import java.util.concurrent.Executor
import io.grpc.Status

class g0_2(@JvmField val a: Action) {
    fun interface Action {
        fun k()
    }
}

class c0_2(@JvmField val b: Any?)

open class n2_2 {
    @JvmField var idle = true

    fun D() {
        idle = false
    }

    companion object {
        @JvmField val k0 = Status(wd.StatusCode.UNAVAILABLE, "Channel shutdown invoked")
    }
}

class f2_2(@JvmField val e: State) {
    class State(@JvmField val p: Step, @JvmField val y: Step) {
        @JvmField var z = false
    }

    /** d cancels the idle timer, o restarts the name resolution. */
    interface Step {
        fun d()

        fun o()
    }
}

class m2_2(@JvmField val f: Subchannel) {
    class Subchannel(@JvmField val k: Executor) {
        @JvmField var shutdownStatus: Status? = null
    }
}

class i1_2(private val subchannel: m2_2.Subchannel, private val status: Status, private val kind: Int) : Runnable {
    override fun run() {
        subchannel.shutdownStatus = status
    }
}

abstract class g3_2(@JvmField val h: Enabled) {
    @JvmField var k: Any? = null

    abstract fun e()

    fun interface Enabled {
        fun b(): Boolean
    }
}

class e3_2(@JvmField val c: Any?)

class g4_2(@JvmField val c: Ref, @JvmField val b: Any?) {
    class Ref(@JvmField val c: Any?)
}

class h(@JvmField var d: Pending?) {
    @JvmField var c: Any? = null

    abstract class Pending(@JvmField val b: Any) {
        abstract fun f()
    }
}

class n4_2(@JvmField val b: Scheduler) {
    class Scheduler(@JvmField val e: Queue) {
        @JvmField var runs = 0
    }

    fun interface Queue {
        fun a(task: Runnable)
    }
}

class l4_2(private val scheduler: n4_2.Scheduler, private val kind: Int) : Runnable {
    override fun run() {
        scheduler.runs++
    }
}
