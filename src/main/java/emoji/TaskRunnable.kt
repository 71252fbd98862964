/*
 * Runs one of many small deferred actions, picked by an integer kind, against a stored target that
 * each branch casts to the type it expects, so a mismatched target fails with a
 * ClassCastException. Branches that touch shared fields lock on the target's own monitor, and kind
 * 0x11 re-posts itself to drain a queue one task per run.
 */
package emoji

import android.os.Trace
import androidx.media3.ui.PlayerView
import com.google.android.gms.tasks.Task
import app.player.VideoPlayerController
import smb.Session

class TaskRunnable : Runnable {

    /**
     * Values 0x0 through 0x14 each have a branch in run; any other value falls into the final else
     * branch.
     */
    @JvmField
    val kind: Int

    /**
     * Every branch casts this to a non-null type, so a null target fails as soon as run reaches
     * its branch.
     */
    @JvmField
    val target: Any?

    constructor(kind: Int, target: Any?, extra: Any?) {
        this.kind = kind
        this.target = target
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Under the lock in field a, and unless flag m is set, lowers l by one: going from 1 to 0
     * calls a(), while going from 0 to -1 stores an IllegalStateException in n instead.
     */
    private fun decrementCount() {
        val counter = target as v1.e_2
        synchronized(counter.a) {
            if (!counter.m) {
                counter.l -= 1L
                val remaining = counter.l

                if (remaining > 0L) return
                if (remaining < 0L) {
                    val error = IllegalStateException()
                    synchronized(counter.a) {
                        counter.n = error
                    }
                    return
                }
                counter.a()
                return
            }
        }
    }

    override fun run() {
        when (kind) {
            0x0 -> {
                val listener = target as n7.g_2
                val source = listener.a
                source.l.b().onSuccessTask(source.g, md.k_2(source, 11)).addOnFailureListener(listener.b, md.k_2(listener, 12))
                return
            }
            0x1 -> {
                val list = target as List<*>
                val it = list.iterator()
                // Closes sessions in list order; an exception from a cast or from close ends the
                // loop and leaves later sessions unclosed.
                while (it.hasNext()) {
                    val item = it.next()
                    val session = item as Session
                    session.close()
                }
                return
            }
            0x2 -> {
                (target as o1.e_2).e()
                return
            }
            0x3 -> {
                val handler = target as h1.r_2
                // Acts only on the thread stored in handler.a; called from any other thread, this
                // kind does nothing.
                if (Thread.currentThread() === handler.a) {
                    handler.f(-1, n1.j_2(16))
                }
                return
            }
            0x4 -> {
                val player = target as o1.t0_2
                // Once p0 is at least 300000, C.m() runs and p0 is reset to 0; at 299999 nothing
                // happens.
                if (player.p0 >= 300000L) {
                    player.C.m()
                    player.p0 = 0L
                }
                return
            }
            0x5 -> {
                val videoPlayerController = target as VideoPlayerController
                videoPlayerController.autoResumeUnexpectedPause("isPlayingChanged")
                return
            }
            0x6 -> {
                (target as q3.f_2).d(false)
                return
            }
            0x7 -> {
                (target as q3.u_2).s()
                return
            }
            0x8 -> {
                val playerView = target as PlayerView
                playerView.invalidate()
                return
            }
            0x9 -> {
                (target as gd.h).a(null)
                return
            }
            0x0A -> {
                val loader = target as r0.v_2
                // Checked under lock d: with no callback in w there is nobody to deliver to, so
                // loading is skipped.
                synchronized(loader.d) {
                    if (loader.w == null) {
                        return
                    }
                }
                try {
                    val fontInfo = loader.c()
                    val status = fontInfo.f
                    if (status == 2) {
                        // Only waits for the lock; nothing else is done on this status.
                        synchronized(loader.d) {}
                    }
                    // Any status but 0 ends here; for example, 1 throws "fetchFonts result is not
                    // OK. (1)", which the catch below passes to callback N.
                    if (status != 0) {
                        throw RuntimeException("fetchFonts result is not OK. (" + status + ")")
                    }
                    val metadataRepo = try {
                        // Each endSection sits in a finally and closes the innermost open section,
                        // so the nesting stays balanced even when building throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = loader.a
                        Trace.beginSection(z8.f0_2.e("TypefaceCompat.createFromFontInfo"))
                        val typeface = try {
                            w.d_2.a.h(context, arrayOf(fontInfo), 0)
                        } finally {
                            Trace.endSection()
                        }
                        val buffer = a4.b_2.J(loader.a, fontInfo.a)
                        // Both the typeface and the buffer read from fontInfo.a are required;
                        // either being null aborts loading.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        Trace.beginSection("EmojiCompat.MetadataRepo.create")
                        try {
                            m0.c1_2(typeface, ea.f0_2.t0(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    synchronized(loader.d) {
                        // The callback is read again under the lock, so one cleared in the
                        // meantime receives nothing.
                        val callback = loader.w
                        callback?.O(metadataRepo)
                    }
                    loader.b()
                    return
                } catch (error: Throwable) {
                    synchronized(loader.d) {
                        val callback = loader.w
                        callback?.N(error)
                    }
                    loader.b()
                    return
                }
            }
            0x0B -> {
                (target as a2.e_2).h()
                return
            }
            0x0C -> {
                target as a3.h
                return
            }
            0x0D -> {
                decrementCount()
                return
            }
            0x0E -> {
                val owner = target as w0.l_2
                // No operation is captured for this task, so it fails here with a NullPointerException.
                val operation: Any? = null
                owner.a(operation!!)
                return
            }
            0x0F -> {
                val repo = target as m0.c1_2
                val queue = repo.e as y4.c_2
                val task = w4.f_2(repo, 0)
                (queue as x4.g_2).q(task)
                return
            }
            0x10 -> {
                val entry = target as Map.Entry<*, *>
                entry.key!!
                // Reading the key is followed by a failed cast in every case.
                throw ClassCastException()
            }
            0x11 -> {
                val serialQueue = target as xc.h
                val executor = serialQueue.a
                val tasks = serialQueue.b
                val draining = serialQueue.c

                // compareAndSet admits one runner at a time; a run that loses the race returns
                // without taking a task.
                if (draining.compareAndSet(false, true)) {
                    try {
                        val runnable = tasks.poll() as Runnable?
                        if (runnable != null) {
                            runnable.run()
                        }
                    } finally {
                        // The flag is cleared in finally, so an exception from the task still
                        // releases it, and before the emptiness check, so the next run can claim
                        // it; three queued tasks therefore take three runs.
                        draining.set(false)
                        if (!tasks.isEmpty()) {
                            executor.execute(TaskRunnable(serialQueue, 0x11))
                        }
                    }
                }
                return
            }
            0x12 -> {
                val owner = target as yd.h
                val pending = owner.d
                if (pending != null) {
                    val job = pending.b as wd.o1_2
                    if (!job.c && !job.b) {
                        pending.f()
                    }
                }
                // owner.c is cleared in every case, including when d is null or when the job's b
                // or c flag skips f().
                owner.c = null
                return
            }
            0x13 -> {
                (target as yd.g3_2).e()
                return
            }
            0x14 -> {
                val scheduler = (target as yd.n4_2).b
                scheduler.e.a(yd.l4_2(scheduler, 0))
                return
            }
            else -> {
                // Every kind without its own branch lands here; apply must return a Task, and its
                // completion listener is built from request and the same wrapper.
                val request = target as b9.u0_2
                val source = request.d as h9.x_2
                val wrapper = z8.g0_2(source.f as h9.k_2)
                @Suppress("UNCHECKED_CAST")
                ((request.e as b2.g_2).apply(wrapper) as Task<Any?>).addOnCompleteListener((request.a as i9.g_2).a, b9.o(27, request, wrapper))
                return
            }
        }
    }
}
