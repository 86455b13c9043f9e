/*
 * Engine outcome reports; a geofence set successfully calls onSuccess.
 */
package com.melriro.mobile.android.tripdetection

/**
 * Success and failure reports from the trip detection engine.
 */
interface GTACallbacks {
    fun onSuccess()
    fun onFailure(tdStatus: TripDetectionStatus)
}
