/*
 * Tracks whether the user is driving from activity-recognition transitions and pushes driving or
 * not-driving events to the detector's event listener. start registers a mixed-transition request
 * whose updates go to handleTransition, which emits one event per IN_VEHICLE transition and stores
 * the update in lastTransition. isDriving reads that stored update, and reset clears it.
 * ActivityMonitor also uses the companion builders: one creates a provider request with success
 * and failure callbacks, and the other adds the vehicle, cycling, walking, still and running
 * transitions to it.
 */
package com.melriro.mobile.android.tripdetection

import android.content.BroadcastReceiver
import android.content.Context

import com.norsatia.android.log.Log
import com.norsatia.android.provider.activity.ActivityProviderManager
import com.norsatia.android.provider.activity.DsActivity
import com.norsatia.android.provider.activity.DsActivityRequest
import com.norsatia.android.provider.activity.DsActivityType

class ActivityTransitionDetector(private val gtaCallbacks: GTACallbacks?, var initialIsDrivingValue: Boolean = false) : Detector() {

    private var activityRequest: DsActivityRequest? = null

    /**
     * Holds the most recent whole update, not a single event; isDriving looks at its summary
     * activity.
     */
    var lastTransition: DsActivity? = null

    var receiver: BroadcastReceiver? = null

    private var confidence = if (lastTransition != null) 100 else 0

    override fun getConfidence(): Int {
        return confidence
    }

    override fun setConfidence(confidence: Int) {
        this.confidence = confidence
    }

    override fun stop(context: Context) {
        Log.d(LOG_TAG, "Stop activity transition detector")

        if (activityRequest != null) {
            activityRequest!!.cancelUpdates(context, "Activity transition detector")
            activityRequest = null
        }
    }

    override fun start(context: Context, timestamp: Long, params: List<Any?>) {
        Log.d(LOG_TAG, "Start activity transition detector")

        // The request listens on the action constant defined by ActivityTransitionRecordProvider.
        activityRequest = createMixedTransitionRequest(gtaCallbacks)
                .setUpdateListener(ActivityTransitionRecordProvider.ACTION_ACTIVITY_TRANSITION) { activity: DsActivity ->
                    handleTransition(activity)
                }
                .requestUpdates(context, "Activity transition detector")
    }

    override fun isDriving(): Boolean {
        // Returns true only when the stored summary activity is an IN_VEHICLE start; a null
        // lastTransition or null summary gives false.
        return lastTransition?.activity?.isStart == true && lastTransition?.activity?.activityType == DsActivityType.IN_VEHICLE
    }

    override fun reset() {
        lastTransition = null
    }

    /**
     * For each IN_VEHICLE event, a start emits driving with 100 and an end emits notDriving with
     * 50; other event types emit nothing. An update with no events leaves lastTransition
     * unchanged.
     */
    protected fun handleTransition(activity: DsActivity) {
        for (event in activity.activities) {
            if (event.activityType == DsActivityType.IN_VEHICLE) {
                Log.d(LOG_TAG, "Vehicle event detected, reporting driving=" + event.isStart)

                if (event.isStart) {
                    mEventListener?.onEventDetected(DriveManagerEvent.driving, 100)
                } else {
                    mEventListener?.onEventDetected(DriveManagerEvent.notDriving, 50)
                }
            }

            lastTransition = activity
        }
    }

    fun getIntentFilterActions(): Array<String> {
        return arrayOf()
    }

    companion object {
        private val LOG_TAG = ActivityTransitionDetector::class.java.simpleName

        /**
         * IN_VEHICLE, ON_BICYCLE and WALKING are added through addTransitions with two true flags,
         * and STILL and RUNNING through addTransition with one.
         */
        internal fun createMixedTransitionRequest(gtaCallbacks: GTACallbacks?): DsActivityRequest {
            return createActivityTransitionRequest(gtaCallbacks)
                    .addTransitions(DsActivityType.IN_VEHICLE, true, true)
                    .addTransitions(DsActivityType.ON_BICYCLE, true, true)
                    .addTransitions(DsActivityType.WALKING, true, true)
                    .addTransition(DsActivityType.STILL, true)
                    .addTransition(DsActivityType.RUNNING, true)
        }

        /**
         * On failure, onFailure receives a status of 100; when gtaCallbacks is null, both
         * callbacks do nothing.
         */
        internal fun createActivityTransitionRequest(gtaCallbacks: GTACallbacks?): DsActivityRequest {
            return ActivityProviderManager.activityProvider.createRequest()
                    .setOnSuccessListener { gtaCallbacks?.onSuccess() }
                    .setOnFailureListener { gtaCallbacks?.onFailure(TripDetectionStatus(100)) }
        }
    }
}
