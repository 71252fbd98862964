/*
 * Runs one piece of deferred work per instance. The constructor stores a task number and two
 * untyped objects, and run() casts both to the types that number expects before acting on them.
 * The cases cover codec and media callbacks, typeface delivery, job completion, one-time and lazy
 * provider registration, a worker-thread wrapper, callable completion and several Firestore client
 * operations on its sync engine and local store. Case 4 runs another DispatchRunnable under a
 * lock, so instances can nest. Nothing checks the argument types up front, so a number paired with
 * the wrong objects fails with ClassCastException only when run() executes.
 */
package app.dispatch2

import android.app.job.JobParameters
import android.graphics.Typeface
import android.net.Uri
import android.os.StrictMode
import android.view.ViewGroup

import app.bridge2.y0_2

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestore

import d9.i_2

import ea.f0_2

import g2.a0_2

import h9.i0_2
import h9.u_2

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Callable

import pd.x_2

import s1.k_2
import s1.m_2
import s1.s_2

import v1.q_2

import w7.n_2

import app.support.shim.g0_2
import app.support.shim.h0_2
import app.support.shim.o0_2
import app.support.shim.q0_2

import media.source.t0_2

import z8.b0_2

/**
 * Runs one of several deferred tasks, selected by [taskType], on [target] with [payload].
 */
class DispatchRunnable(@JvmField val taskType: Int, @JvmField val target: Any?, @JvmField val payload: Any?) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any number outside 0 to 19 falls to the last branch, which registers a listener, so no
        // value is rejected.
        when (taskType) {
            0 -> (target as gd.h).a(payload as x_2)
            1 -> {
                val owner: s_2 = target as s_2
                val event: k_2 = payload as k_2
                val reporter: a2.e_2 = owner.c
                val uri: Uri = event.B
                // Looks up the cached entry for the event's Uri in the map reached through m_2.
                // When nothing is cached for that Uri, the event is ignored.
                val existing: t1.c_2? = (reporter.b as m_2).b.d[uri] as t1.c_2?
                if (existing != null) {
                    t1.c_2.c(existing, uri, true)
                }
            }
            2 -> {
                val reference: t1.b_2 = target as t1.b_2
                val uri: Uri = payload as Uri
                // y is cleared before b is called with the Uri, so b sees the reset flag.
                reference.y = false
                reference.b(uri)
            }
            3 -> {
                (target as a3.h).i(payload as Typeface)
            }
            4 -> {
                val holder: h1.k_2 = target as h1.k_2
                val task: DispatchRunnable = payload as DispatchRunnable
                (holder.e as v1.k_2).g()
                val guard: v1.e_2 = holder.d as v1.e_2
                // g() on the holder's e runs before the lock is taken. guard.b() and the nested
                // task then both run while guard.a is held, so they cannot interleave with other
                // code that locks the same object.
                synchronized(guard.a) {
                    guard.b()
                    task.run()
                }
            }
            5 -> {
                val host: q_2 = target as q_2
                val session = payload as android.support.v4.media.session.s_2
                // The result of z for this session, with host.N and 0, replaces whatever T held.
                host.T.set(host.z(session, host.N, 0))
            }
            6 -> {
                val container: ViewGroup = target as ViewGroup
                container.endViewTransition(null)
                throw NullPointerException()
            }
            7 -> {
                (target as JobInfoSchedulerService).jobFinished(payload as JobParameters, false)
            }
            8 -> {
                val deferred: n_2 = target as n_2
                val provider: o9.b_2 = payload as o9.b_2
                // b still holding the sentinel n_2.d means no provider has been set yet. A second
                // call finds the earlier provider and throws.
                if (deferred.b != n_2.d) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The old handler is taken out and the provider stored under the object's lock.
                // handler.d runs only after the lock is released, so its callback does not run
                // while deferred is locked.
                val handler: o9.a_2 = synchronized(deferred) {
                    val current: o9.a_2 = deferred.a
                    deferred.a = null
                    deferred.b = provider
                    current
                }
                handler.d(provider)
            }
            9 -> {
                val lazySet: w7.m_2 = target as w7.m_2
                val provider: o9.b_2 = payload as o9.b_2
                // While b is null, providers are queued unresolved in a. Once b exists, each new
                // provider is resolved with get() and its value is added directly. Both branches
                // run under the same lock on lazySet.
                synchronized(lazySet) {
                    if (lazySet.b == null) {
                        lazySet.a.add(provider)
                    } else {
                        lazySet.b.add(provider.get())
                    }
                }
            }
            10 -> {
                val task: TaskCompletionSource<Any?> = payload as TaskCompletionSource<Any?>
                try {
                    // The Firestore instance's b, c and d are passed to S0. If S0 returns, the
                    // task succeeds with null. An h0_2 becomes the task's failure, and any other
                    // exception propagates out of run().
                    y0_2.S0((target as FirebaseFirestore).b, target.c, target.d)
                    task.setResult(null)
                } catch (ex: h0_2) {
                    task.setException(ex)
                }
            }
            11 -> {
                ((target as o0_2).b.b as gd.h).a(payload as q0_2)
            }
            12 -> {
                val factory: x7.a_2 = target as x7.a_2
                val runnable: Runnable = payload as Runnable
                // Priority and StrictMode policy apply to the thread calling run, so they are set
                // before the wrapped runnable starts. A null policy leaves the thread's current
                // policy in place.
                android.os.Process.setThreadPriority(factory.c)
                val threadPolicy: StrictMode.ThreadPolicy? = factory.d
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy)
                }
                runnable.run()
            }
            13 -> {
                val callable: Callable<*> = target as Callable<*>
                val completer: uh.e_2 = payload as uh.e_2
                try {
                    // A null result from the callable is passed on as r.h.v. r.h.c is called on
                    // the future only when r.h.f.d returns true for it. Any exception from call or
                    // from these steps goes to completer.p instead of escaping.
                    val call: Any? = callable.call()
                    val future: x7.g_2 = completer.a as x7.g_2
                    if (r.h.f.d(future, null, call ?: r.h.v)) {
                        r.h.c(future)
                    }
                } catch (ex: Exception) {
                    completer.p(ex)
                }
            }
            14 -> {
                (target as h1.g_2<Any?>).accept(payload)
            }
            15 -> {
                (target as t0_2).E(payload as a0_2)
            }
            16 -> {
                val client: z8.m_2 = target as z8.m_2
                val task: TaskCompletionSource<Any?> = payload as TaskCompletionSource<Any?>
                val engine: b0_2 = client.i
                val map: HashMap<Any?, MutableList<Any?>> = engine.j as HashMap<Any?, MutableList<Any?>>
                // A disabled network only logs a warning. The task is still registered and stays
                // pending until its batch is handled.
                if (!engine.b.b) {
                    a.a_2.t(1, "b0", "The network is disabled. The task returned by 'awaitPendingWrites()' will not complete until the network is enabled.")
                }
                val batchId: Int = engine.a_3.c.d()
                // A value of -1 from d() means no batch id is pending, so the task completes at
                // once with null.
                if (batchId == -1) {
                    task.setResult(null)
                } else {
                    // Tasks are grouped by batch id. For example, two calls that both see batch 7
                    // end up in one list under key 7.
                    if (!map.containsKey(batchId)) {
                        map[batchId] = ArrayList()
                    }
                    map[batchId]!!.add(task)
                }
            }
            17 -> {
                val client: z8.m_2 = target as z8.m_2
                val user: x8.e_2 = payload as x8.e_2
                // Fails here if the sync engine i is still null, since the rest of the branch
                // depends on it.
                r5.e_2.y("SyncEngine not yet initialized", client.i != null)
                a.a_2.t(1, "FirestoreClient", "Credential changed. Current user: %s", user.a)
                val engine: b0_2 = client.i
                // Equality is taken before l is overwritten. When the user is the same, only the
                // stream restart below can happen.
                val unchanged: Boolean = engine.l.equals(user)
                engine.l = user
                if (!unchanged) {
                    val pending: HashMap<Any?, List<TaskCompletionSource<Any?>>> =
                        engine.j as HashMap<Any?, List<TaskCompletionSource<Any?>>>
                    for (entry in pending.entries) {
                        for (taskCompletionSource in entry.value) {
                            // Every pending write waiter for every batch fails with CANCELLED. The
                            // map is then cleared, so later batch results cannot reach these
                            // waiters.
                            taskCompletionSource.setException(h0_2("'waitForPendingWrites' task is cancelled due to User change.", g0_2.CANCELLED))
                        }
                    }
                    pending.clear()
                    val localStore: b9.q_2 = engine.a_3
                    val queue: f0_2 = localStore.a_3
                    // Batches are read once before c(user) switches the local store to the new
                    // user and once after. This collects keys from both users' pending mutations.
                    val batchesBefore: List<Any?> = localStore.c.j()
                    localStore.c(user)
                    queue.A0("Start IndexManager", b9.h(localStore, 0))
                    queue.A0("Start MutationQueue", b9.h(localStore, 1))
                    val batchesAfter: List<Any?> = localStore.c.j()
                    // Keys start from c9.h.c, and each mutation's a is folded in with b, over the
                    // batchesBefore from before and after the switch.
                    var keys: m8.d_2 = c9.h.c
                    for (batchList in arrayOf(batchesBefore, batchesAfter)) {
                        for (batch in batchList) {
                            for (mutation in (batch as i_2).d as List<d9.h>) {
                                keys = keys.b(mutation.a)
                            }
                        }
                    }
                    // The combined keys go through y on the store's f, and the result is handed to
                    // engine.b with null.
                    engine.b(localStore.f.y(keys), null)
                }
                val remoteStore: h9.x_2 = engine.b
                // Streams restart only when the remote store's b flag is set. The flag is cleared
                // first, then c, the three stream objects and e are called in this order.
                if (remoteStore.b) {
                    a.a_2.t(1, "RemoteStore", "Restarting streams for new credential.")
                    remoteStore.b = false
                    remoteStore.c()
                    (remoteStore.h as u_2).e(1)
                    (remoteStore.j as i0_2).b()
                    (remoteStore.i as h9.h0_2).b()
                    remoteStore.e()
                }
            }
            18 -> {
                val client: z8.m_2 = target as z8.m_2
                val arrayList: ArrayList<Any?> = payload as ArrayList<Any?>
                val localStore: b9.q_2 = client.g
                // Index setup is queued on the local store's a_3 queue under a label rather than
                // run here.
                localStore.a_3.A0("Configure indexes", b9.k_2(localStore, arrayList, 1))
            }
            19 -> {
                val client: z8.m_2 = target as z8.m_2
                val listener: w8.q_2 = payload as w8.q_2
                (client.j.d as HashSet<Any?>).remove(listener)
            }
            else -> {
                // The default branch adds the listener to the set and immediately calls it with
                // two nulls. Branch 19 removes listeners from that same set.
                val client: z8.m_2 = target as z8.m_2
                val listener: z8.b_2 = payload as z8.b_2
                (client.j.d as HashSet<Any?>).add(listener)
                listener.a(null, null)
            }
        }
    }
}
