/*
 * Hooks for forcing a trip to start or stop on demand.
 */
package com.melriro.mobile.android.tripdetection

/**
 * Forces a trip to start or stop.
 */
interface TripDebugger {
    fun startTrip()
    fun stopTrip()
}
