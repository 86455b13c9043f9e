/*
 * Decides whether a trip has started by counting in-vehicle activity recognitions with confidence
 * of at least 65, and reports driving once the count reaches two. Each recognition updates shared
 * state: the vehicle count, a flag for data received since the last timeout, and the time of the
 * last strong vehicle event. Walking, still and other activities can report not driving or clear
 * the count, but only after two quiet minutes. The base timer restarts with longer countdowns as
 * activity arrives, and a timeout with no recognitions at all reports driving.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.norsatia.android.log.Log
import com.norsatia.android.provider.activity.DsActivity
import com.norsatia.android.provider.activity.DsActivityType

class StartActivityDetector(callbacks: GTACallbacks?) :
    ActivityDetector(callbacks) {
    // Counter incremented by high-confidence vehicle activity events.
    var vehicleActivityCount: Int = 0
        private set

    /**
     * Set by the first recognition after a timeout and cleared in onTimeout, so it decides both
     * whether the count is reset and whether a timeout reports driving.
     */
    private var hasReceivedActivityData = false

    /**
     * Wall-clock millis of the last in-vehicle event with confidence of at least 65. At 0 the
     * two-minute check passes until the first such event arrives.
     */
    var lastDetectedInVehicleEvent: Long = 0

    override fun handleActivityRecognition(activityResult: DsActivity) {
        Log.d(LOG_TAG, "Detected activity $activityResult")
        // A count carried over from before a timeout is dropped on the first data after it.
        if (!hasReceivedActivityData) {
            hasReceivedActivityData = true
            // reset counter on the first activity data since the last timeout
            vehicleActivityCount = 0
        }

        logCurrentSpeed(LOG_TAG, true, activityResult)

        activityResult.activity?.let { maxActivity ->
            val maxConf = maxActivity.confidence ?: 0
            when (maxActivity.activityType) {
                DsActivityType.ON_FOOT,
                DsActivityType.WALKING,
                DsActivityType.RUNNING -> {
                    if (hasBeenTwoMinutesSinceLastInVehicleEvent()) {
                        // Walking needs more than 65, while vehicle needs 65 or more; a walking
                        // confidence of exactly 65 reports nothing.
                        if (maxConf > 65) {
                            Log.d(LOG_TAG, "High confidence of walking, report NOT DRIVING")
                            onEventDetected(
                                DriveManagerEvent.notDriving,
                                50
                            )
                        }
                    } else {
                        Log.d(
                            LOG_TAG,
                            "Ignoring event due to Vehicle event within the last 2 min"
                        )
                    }
                }

                DsActivityType.IN_VEHICLE -> {
                    if (maxConf >= 65) {
                        Log.d(
                            LOG_TAG,
                            "Increasing vehicleActivityCount because of high vehicle confidence"
                        )
                        vehicleActivityCount++
                        lastDetectedInVehicleEvent = System.currentTimeMillis()
                    }
                    // restart the countdown at 3 * TIME_OUT, only after increasing the counter
                    stopTimer()
                    startTimer(TIME_OUT * 3) // wait for new activity events, or call timeout in case no new activity events come
                }

                DsActivityType.STILL,
                DsActivityType.UNKNOWN -> {
                    // Within two minutes of a strong vehicle event, still or unknown leaves the
                    // count and timer alone, so short stops keep the count.
                    if (hasBeenTwoMinutesSinceLastInVehicleEvent()) {
                        Log.d(
                            LOG_TAG,
                            "NO START ... due to missing reoccurring automotive activity"
                        )
                        // reset counter
                        vehicleActivityCount = 0
                        // only allow other vehicle activities to extend the detection countdown
                        resetTimerOnVehicleActivity(activityResult)
                    } else {
                        Log.d(
                            LOG_TAG,
                            "Ignoring event due to Vehicle event within the last 2 min"
                        )
                    }
                }

                DsActivityType.TILTING -> {
                    // don't change anything
                }

                else -> {
                    if (hasBeenTwoMinutesSinceLastInVehicleEvent()) {
                        Log.d(
                            LOG_TAG,
                            "NO START ... due to missing reoccurring automotive activity"
                        )
                        // reset counter
                        vehicleActivityCount = 0
                        // only allow other vehicle activities to extend the detection countdown
                        resetTimerOnVehicleActivity(activityResult)
                    } else {
                        Log.d(
                            LOG_TAG,
                            "Ignoring event due to Vehicle event within the last 2 min"
                        )
                    }
                }
            }
        }
        // Checked after every branch, so while the count stays at 2 or more, each later
        // recognition reports driving again. Example: two IN_VEHICLE results at 70 give count 2
        // and report driving on the second.
        if (vehicleActivityCount >= 2) {
            Log.i(LOG_TAG, "START DETECTED ... due to satisfied \"activity\" requirements")
            onEventDetected(
                DriveManagerEvent.driving,
                50
            )
        }
    }

    private fun hasBeenTwoMinutesSinceLastInVehicleEvent(): Boolean {
        // 2 × 60 × 1000 = 120000 ms, measured on the wall clock.
        return System.currentTimeMillis() - lastDetectedInVehicleEvent >= 2 * 60 * 1000
    }

    override fun start(
        context: Context,
        timestamp: Long,
        params: List<Any>
    ) {
        Log.d(LOG_TAG, "Start start activity detector")
        super.start(context, timestamp, params)

        // Clears the count before the first 30000 ms countdown; the received-data flag is left as
        // it was.
        vehicleActivityCount = 0
        startTimer(TIME_OUT)
    }

    override fun stop(context: Context) {
        Log.d(LOG_TAG, "Stop start activity detector")
        super.stop(context)
    }

    override fun reset() {
        super.reset()

        // Only the count is cleared; the flag and the last vehicle time keep their values.
        vehicleActivityCount = 0
    }

    override fun startTimer(time: Long) {
        Log.d(LOG_TAG, "Starting StartDetector timer with$time")
        super.startTimer(time)
    }

    override fun onTimeout(event: DriveManagerEvent) {
        // No recognition arrived since the last timeout. Setting the count to 3 also makes
        // isDriving true.
        if (!hasReceivedActivityData) {
            // we didn't get any activity update, so report driving
            vehicleActivityCount = 3
            onEventDetected(
                DriveManagerEvent.driving,
                50
            )
        }
        // Cleared before the superclass handles the timeout, so the next recognition starts a
        // fresh count.
        hasReceivedActivityData = false
        super.onTimeout(event)
    }

    @VisibleForTesting
    private fun resetTimerOnVehicleActivity(activityResult: DsActivity) {
        activityResult.activity?.let { mainActivity ->
            if (mainActivity.activityType?.isOnFoot() == false) {
                // Each secondary driving entry above 45 restarts the timer at 60000 ms. Several
                // matches just restart it several times.
                for (activity: DsActivity.ActivityEvent in activityResult.activities) {
                    if (activity.activityType.isDriving() && (activity.confidence
                            ?: 0) > 45
                    ) {
                        Log.d(
                            LOG_TAG,
                            "Vehicle activity found, but not the most probable one, resetting the timer"
                        )
                        stopTimer()
                        startTimer(TIME_OUT * 2)
                    }
                }
            }
        }
    }

    /**
     * Uses the same two-event threshold that triggers the driving report.
     */
    override val isDriving: Boolean
        get() = vehicleActivityCount >= 2

    companion object {
        private val LOG_TAG: String = StartActivityDetector::class.java.simpleName

        @VisibleForTesting
        protected val TIME_OUT: Long = 30000
        @VisibleForTesting
        protected val VEHICLE_HIGH_SPEED_THRESHOLD_MS: Int = 15
        protected const val VEHICLE_LOW_SPEED_THRESHOLD_MS: Int = 5
    }
}
