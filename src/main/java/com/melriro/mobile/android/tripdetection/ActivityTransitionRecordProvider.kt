/*
 * Turns activity-recognition transitions into string trip records for a provider listener. start
 * registers the same transition set and callbacks as ActivityTransitionDetector, walks each
 * update's events from last to first and emits one StringRecord per event. stop cancels the
 * request using the context given at construction. The companion maps activity types to record
 * names and back.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.norsatia.android.log.Log
import com.norsatia.android.provider.activity.ActivityProviderManager
import com.norsatia.android.provider.activity.DsActivityRequest
import com.norsatia.android.provider.activity.DsActivityType
import com.norsatia.android.timekeeper.TimeKeeper

/**
 * stopContext exists because stop takes no context, but cancelling the request needs one.
 */
class ActivityTransitionRecordProvider(private val stopContext: Context, private val gtaCallbacks: GTACallbacks?) : BaseProvider() {

    private var providerListener: ProviderListener? = null

    private var activityRequest: DsActivityRequest? = null

    override fun start(context: Context) {
        Log.d(LOG_TAG, "Start activity transition provider")

        activityRequest = ActivityProviderManager.activityProvider.createRequest()
                .setOnSuccessListener { gtaCallbacks?.onSuccess() }
                .setOnFailureListener { gtaCallbacks?.onFailure(TripDetectionStatus(100)) }
                .addTransitions(DsActivityType.IN_VEHICLE, true, true)
                .addTransitions(DsActivityType.ON_BICYCLE, true, true)
                .addTransitions(DsActivityType.WALKING, true, true)
                .addTransition(DsActivityType.STILL, true)
                .addTransition(DsActivityType.RUNNING, true)
                .setUpdateListener(ACTION_ACTIVITY_TRANSITION) { activity ->
                    val timestamp = TimeKeeper.timeTracker.currentTimeMillis()
                    // Events are visited in reverse list order, and every record in an update
                    // carries the same update-time timestamp.
                    for (event in activity.activities.asReversed()) {

                        // The event's age in milliseconds, measured against the time this update
                        // was handled.
                        val timediff = timestamp - event.timestamp

                        // The payload has four comma-separated fields: a fixed code, the type's
                        // record name, 0 for a start or 1 for an end, and the age; for example, a
                        // WALKING end that is 1500 ms old gives 10851,walking,1,1500.
                        val record = StringRecord(
                                StringRecord.STRING_RECORD_TYPE,
                                "10851," +
                                        "${tripRecordActivityName(event.activityType)}," +
                                        "${if (event.isStart) 0 else 1}," +
                                        "${timediff}", timestamp)

                        Log.d(LOG_TAG, "Activity transition $event timediff=$timediff record=$record")
                        // When no listener is set, the record is built and logged but goes
                        // nowhere.
                        providerListener?.dataUpdated(record)
                    }
                }
                .requestUpdates(context, "Activity transition provider")
    }

    override fun stop() {
        Log.d(LOG_TAG, "Stop activity transition provider")

        if (activityRequest != null) {
            activityRequest!!.cancelUpdates(stopContext, "Activity transition provider")
            activityRequest = null
        }
    }

    /**
     * Passing null clears the listener; later updates go to whichever listener is current.
     */
    override fun setProviderListener(listener: ProviderListener?) {
        providerListener = listener
    }

    override fun isStarted(): Boolean {
        return true
    }

    companion object {
        private val LOG_TAG = ActivityTransitionRecordProvider::class.java.simpleName

        /**
         * ActivityTransitionDetector registers its own listener under this same action.
         */
        @VisibleForTesting
        internal const val ACTION_ACTIVITY_TRANSITION = "c.i.gta.ActivityProvider"

        /**
         * ON_FOOT and WALKING both map to walking, so a round trip through tripRecordActivityType
         * turns ON_FOOT into WALKING; any unlisted type becomes unknown.
         */
        fun tripRecordActivityName(activityType: DsActivityType): String {
            return when (activityType) {
                DsActivityType.IN_VEHICLE -> "automotive"
                DsActivityType.ON_BICYCLE -> "cycling"
                DsActivityType.ON_FOOT, DsActivityType.WALKING -> "walking"
                DsActivityType.RUNNING -> "running"
                DsActivityType.STILL -> "stationary"
                DsActivityType.TILTING -> "Tiling"
                else -> "unknown"
            }
        }

        /**
         * Names are matched exactly and case-sensitively against the strings produced above;
         * anything else yields UNKNOWN.
         */
        fun tripRecordActivityType(name: String): DsActivityType {
            return when (name) {
                "automotive" -> DsActivityType.IN_VEHICLE
                "cycling" -> DsActivityType.ON_BICYCLE
                "walking" -> DsActivityType.WALKING
                "running" -> DsActivityType.RUNNING
                "stationary" -> DsActivityType.STILL
                "Tiling" -> DsActivityType.TILTING
                else -> DsActivityType.UNKNOWN
            }
        }
    }
}
