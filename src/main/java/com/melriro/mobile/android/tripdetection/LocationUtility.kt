/*
 * The geofence monitor registers itself here on start and clears the reference on stop, so
 * setParkingGeofence uses that monitor's radius and callbacks.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context

/**
 * Sets the parking geofence for the running [GeofenceMonitor]; nothing without one.
 */
object LocationUtility {
    /**
     * The running geofence monitor, set while it runs.
     */
    internal var geofenceMonitor: GeofenceMonitor? = null

    fun setParkingGeofence(context: Context) {
        geofenceMonitor?.let {
            GeofenceLocationFinder.setGeofenceAtCurrentLocation(context, it.smartWakeUpArea, it.callbacks)
        }
    }
}
