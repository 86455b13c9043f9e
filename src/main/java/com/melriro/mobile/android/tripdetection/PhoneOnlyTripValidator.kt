/*
 * Validates a trip by combining several detectors. start resets each detector, points its listener
 * at onDetectorEvent, then starts it. A driving event validates the trip only once every
 * detector's isDriving is true, while a single notDriving from any detector discards it and names
 * that detector's class. stop halts the detectors and drops the listeners so that no later events
 * arrive.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.norsatia.android.log.Log

/**
 * Validates with the phone's own detectors: the trip is validated once every detector sees
 * driving, and discarded as soon as one reports not driving.
 */
class PhoneOnlyTripValidator(
    callback: TripValidatorCallbackListener,
    private vararg val detectors: TripDetector
) : TripValidator(callback) {

    override fun start(context: Context, timestamp: Long) {
        detectors.forEach { detector ->
            detector.reset()
            detector.mEventListener = Detector.EventListener { event, _ -> onDetectorEvent(detector, event) }
            detector.start(context, timestamp, emptyList())
        }
    }

    override fun stop(context: Context) {
        detectors.forEach {
            it.stop(context)
            it.mEventListener = null
        }
    }

    private fun onDetectorEvent(detector: TripDetector, event: DriveManagerEvent) {
        when (event) {
            // With two detectors, the first driving report does nothing until the second detector
            // also reports driving.
            DriveManagerEvent.driving -> if (detectors.all { it.isDriving }) {
                Log.i(LOG_TAG, "All detectors see driving, trip validated")
                callback.onTripValidated()
            }
            DriveManagerEvent.notDriving ->
                callback.onTripDiscarded("${detector.javaClass.simpleName} reported not driving")
            else -> {}
        }
    }

    companion object {
        private val LOG_TAG = PhoneOnlyTripValidator::class.java.simpleName
    }
}
