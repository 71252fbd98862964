/*
 * Frees memory that a released player leaves behind: scheduleTrim runs MaintenanceTask(0) once on
 * a background thread two seconds later, and trim collects the heap and runs the finalizers that
 * free the player's native buffers.
 */
package com.lorlatra.app.player

import app.player.MaintenanceTask
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object NativeHeapTrimmer {
    private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it, "heap-trim").apply { isDaemon = true } }

    @JvmStatic
    fun scheduleTrim() {
        executor.schedule(MaintenanceTask(0), 2, TimeUnit.SECONDS)
    }

    @JvmStatic
    fun trim() {
        Runtime.getRuntime().gc()
        System.runFinalization()
    }
}
