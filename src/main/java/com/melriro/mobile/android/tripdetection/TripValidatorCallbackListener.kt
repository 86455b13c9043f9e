/*
 * Receives a validator's verdict: validated, or discarded with a readable reason.
 */
package com.melriro.mobile.android.tripdetection

/**
 * Told whether a woken-up trip is a trip.
 */
interface TripValidatorCallbackListener {
    fun onTripValidated()
    fun onTripDiscarded(reason: String)
}
