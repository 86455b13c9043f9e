/*
 * Watches activity-recognition updates and, when the user enters a vehicle, reports a likely trip
 * to the monitor callbacks. start enables ActivityBroadcastReceiver, installs its static listener
 * and registers two requests: a background request for vehicle entry only, delivered through that
 * receiver, and a mixed-transition request handled in a lambda. Both paths end in reportDriving,
 * which reports motion at level 3. stop undoes start by cancelling both requests, clearing the
 * listener and disabling the receiver.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import android.text.format.DateUtils

import com.norsatia.android.log.Log
import com.norsatia.android.provider.activity.DsActivityListener
import com.norsatia.android.provider.activity.DsActivityRequest
import com.norsatia.android.provider.activity.DsActivityType
import com.norsatia.android.timekeeper.TimeKeeper

/**
 * gtaCallbacks is handed to both request builders so they can report registration success or
 * failure.
 */
class ActivityMonitor(val gtaCallbacks: GTACallbacks) : Monitor() {

    /**
     * Holds the mixed-transition request from start until stop.
     */
    private var activityRequest: DsActivityRequest? = null

    /**
     * Holds the vehicle-entry request, whose updates go to ActivityBroadcastReceiver.
     */
    private var backgroundRequest: DsActivityRequest? = null

    override fun start(context: Context, timestamp: Long, params: List<Any?>) {
        Log.d(LOG_TAG, "Start activity monitor")

        // The listener is installed before the background request is registered, because a
        // broadcast that finds no listener is logged as a missed trip start.
        enableReceiver(context, ActivityBroadcastReceiver::class.java)

        // The background request only subscribes to vehicle entry, so any broadcast means driving
        ActivityBroadcastReceiver.activityListener = DsActivityListener {
            reportDriving()
        }

        backgroundRequest = ActivityTransitionDetector.createActivityTransitionRequest(gtaCallbacks)
                .addTransition(DsActivityType.IN_VEHICLE, true)
                .setUpdateListener(ActivityBroadcastReceiver.ACTIVITY_BROADCAST_ACTION, ActivityBroadcastReceiver::class.java)
                .requestUpdates(context, "Activity background monitor")

        activityRequest = ActivityTransitionDetector.createMixedTransitionRequest(gtaCallbacks)
                .setUpdateListener(INTENT_ACTION) { activity ->
                    val timestamp = TimeKeeper.timeTracker.currentTimeMillis()

                    // A vehicle start in the update's summary activity is reported at once and
                    // skips the per-event scan.
                    if (activity.activity?.activityType == DsActivityType.IN_VEHICLE && activity.activity?.isStart == true) {
                        reportDriving()
                        return@setUpdateListener
                    }

                    // Otherwise only events younger than one minute count; for example, an
                    // IN_VEHICLE start that is 20000 ms old triggers a report, while one that is
                    // 90000 ms old is ignored without logging.
                    for (event in activity.activities) {
                        val timediff = timestamp - event.timestamp
                        if (timediff < DateUtils.MINUTE_IN_MILLIS) {
                            Log.d(LOG_TAG, "Activity transitioned to $event $timediff msec ago")

                            if (event.activityType == DsActivityType.IN_VEHICLE && event.isStart) {
                                reportDriving()
                                // The break limits each update to one report, even if several
                                // vehicle-start events qualify.
                                break
                            }
                        }
                    }
                }
                .requestUpdates(context, "Activity monitor")
    }

    private fun reportDriving() {
        Log.i(LOG_TAG, "Driving activity detected, reporting high confidence potential trip")
        // If mMonitorCallbacks is null, nothing is reported.
        mMonitorCallbacks?.onMotionDetected(this, 3)
    }

    override fun stop(context: Context) {
        Log.d(LOG_TAG, "Stop activity monitor")

        if (activityRequest != null) {
            activityRequest!!.cancelUpdates(context, "Activity monitor")
            activityRequest = null
        }

        if (backgroundRequest != null) {
            backgroundRequest!!.cancelUpdates(context, "Activity background monitor")
            backgroundRequest = null
        }

        // The listener is cleared after both requests are cancelled and before the receiver is
        // disabled.
        ActivityBroadcastReceiver.activityListener = null

        disableReceiver(context, ActivityBroadcastReceiver::class.java)
    }

    /**
     * Returns no actions, because updates reach this monitor through its activity requests.
     */
    override fun getIntentFilterActions(): Array<String> {
        return arrayOf()
    }

    companion object {
        private val LOG_TAG = ActivityMonitor::class.java.simpleName

        private const val INTENT_ACTION = "c.i.gta.ActivityMonitor"
    }
}
