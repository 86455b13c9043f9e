/*
 * Passes start and stop on to every monitor, and all monitors share one callback and one start
 * timestamp. The callback is set before each start, so a report made during start is delivered,
 * and it is cleared only after stop.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.norsatia.android.timekeeper.TimeKeeper

/**
 * Starts and stops the monitors and passes their motion reports on.
 */
class MotionManager(private val context: Context, private val monitors: List<Monitor>) {

    fun start(callbacks: Monitor.MonitorCallbacks) {
        val timestamp = TimeKeeper.timeTracker.currentTimeMillis()
        monitors.forEach {
            it.mMonitorCallbacks = callbacks
            it.start(context, timestamp, emptyList())
        }
    }

    fun stop() {
        monitors.forEach {
            it.stop(context)
            it.mMonitorCallbacks = null
        }
    }
}
