/*
 * Detects driving from GPS speed. start arms a main-thread timeout and launches
 * collectLocationUpdates on mainThreadDispatcher. The first speed above minimumSpeed sets
 * isDriving and reports driving once; if the timeout fires first, not driving is reported. stop
 * removes the timeout and cancels the collection, and reset clears isDriving between runs.
 * lastSpeed lives in the companion, so all instances share it.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.norsatia.android.log.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Reports driving on the first location faster than [minimumSpeed] m/s, and not driving when
 * none came within [timeout] ms of the start.
 */
class SpeedDetector(private val minimumSpeed: Int, private val timeout: Long) : TripDetector() {
    private val handler = Handler(Looper.getMainLooper())
    private val onTimeout = Runnable {
        // Checked when the timer fires, so a detector that has already reported driving does not
        // also report not driving.
        if (!isDriving) {
            Log.d(LOG_TAG, "No speed above $minimumSpeed m/s within $timeout ms, report NOT DRIVING")
            onEventDetected(DriveManagerEvent.notDriving, 50)
        }
    }
    private var updatesJob: Job? = null

    override var isDriving: Boolean = false
        private set

    override fun start(context: Context, timestamp: Long, params: List<Any>) {
        super.start(context, timestamp, params)
        handler.postDelayed(onTimeout, timeout)
        updatesJob = CoroutineScope(mainThreadDispatcher).launch { collectLocationUpdates(context) }
    }

    override fun stop(context: Context) {
        super.stop(context)
        handler.removeCallbacks(onTimeout)
        updatesJob?.cancel()
        updatesJob = null
    }

    override fun reset() {
        isDriving = false
    }

    internal fun onLocationChanged(location: Location) {
        // Locations that arrive before start, after stop, or without a speed value are ignored.
        // lastSpeed is still updated after driving has been reported.
        if (!isStarted || !location.hasSpeed()) return
        lastSpeed = location.speed
        // The comparison is strictly greater: with minimumSpeed 5, a speed of 5.0 m/s is not
        // driving and 5.1 m/s is.
        if (!isDriving && location.speed > minimumSpeed) {
            Log.d(LOG_TAG, "Speed ${location.speed} m/s above $minimumSpeed m/s, report DRIVING")
            isDriving = true
            onEventDetected(DriveManagerEvent.driving, 100)
        }
    }

    companion object {
        private val LOG_TAG = SpeedDetector::class.java.simpleName

        /**
         * The last speed seen in m/s, null before any.
         */
        @Volatile
        internal var lastSpeed: Float? = null
    }
}
