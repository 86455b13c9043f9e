/*
 * While started, collects location updates on the main-thread dispatcher. From the first accepted
 * fix it measures how far the phone has moved and reports driving once, with confidence 100. reset
 * forgets both the start point and the driving flag.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import android.location.Location
import com.norsatia.android.log.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Reports driving once the phone is [minimumDistance] metres away from where validation found
 * it; locations less accurate than [maximumAccuracy] metres are ignored.
 */
class DistancePassedDetector(
    private val minimumDistance: Float,
    private val maximumAccuracy: Float,
    private val mode: Int
) : TripDetector() {
    private var startLocation: Location? = null
    private var updatesJob: Job? = null

    override var isDriving: Boolean = false
        private set

    override fun start(context: Context, timestamp: Long, params: List<Any>) {
        super.start(context, timestamp, params)
        updatesJob = CoroutineScope(mainThreadDispatcher).launch { collectDistanceUpdates(context) }
    }

    override fun stop(context: Context) {
        super.stop(context)
        updatesJob?.cancel()
        updatesJob = null
    }

    override fun reset() {
        startLocation = null
        isDriving = false
    }

    internal fun handleLocationUpdate(location: Location) {
        // Fixes without an accuracy pass. With maximumAccuracy 50, a fix of 80 m accuracy is
        // ignored, and so is every fix while the detector is not started.
        if (!isStarted || (location.hasAccuracy() && location.accuracy > maximumAccuracy)) return
        // The first accepted fix becomes the start point and measures 0 m from itself.
        val start = startLocation ?: location.also { startLocation = it }
        // MODE_DISTANCE measures the straight line from the start location.
        val distance = if (mode == MODE_DISTANCE) start.distanceTo(location) else 0f
        // With minimumDistance 500, a fix 520 m from the start reports driving. Later fixes report
        // nothing until reset.
        if (!isDriving && distance >= minimumDistance) {
            Log.d(LOG_TAG, "Passed $distance m of $minimumDistance m, report DRIVING")
            isDriving = true
            onEventDetected(DriveManagerEvent.driving, 100)
        }
    }

    companion object {
        private val LOG_TAG = DistancePassedDetector::class.java.simpleName

        const val MODE_DISTANCE = 0
    }
}
