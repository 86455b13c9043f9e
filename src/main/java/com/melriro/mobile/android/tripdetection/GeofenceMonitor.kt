/*
 * Places the parking geofence and listens for its broadcasts, reporting each exit as motion with
 * confidence 2; other geofence events are ignored. stop undoes each step, so no geofence or
 * receiver is left active.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.norsatia.android.location.DsGeofenceListener
import com.norsatia.android.log.Log

/**
 * Reports motion when the phone leaves a geofence of [smartWakeUpArea] metres around where it
 * was parked (or where it was when the monitor started).
 */
class GeofenceMonitor(val smartWakeUpArea: Float, val callbacks: GTACallbacks) : Monitor() {

    override fun start(context: Context, timestamp: Long, params: List<Any?>) {
        Log.d(LOG_TAG, "Start geofence monitor")
        // The listener is set before the receiver is enabled and the geofence placed, so the first
        // exit broadcast finds it.
        GeofenceBroadcastReceiver.geofenceCallback = DsGeofenceListener { geofence ->
            if (geofence.isExit) {
                Log.i(LOG_TAG, "Geofence exit, reporting potential trip")
                mMonitorCallbacks?.onMotionDetected(this, 2)
            }
        }
        enableReceiver(context, GeofenceBroadcastReceiver::class.java)
        // Must be set before setParkingGeofence, which does nothing without a running geofence
        // monitor.
        LocationUtility.geofenceMonitor = this
        LocationUtility.setParkingGeofence(context)
    }

    override fun stop(context: Context) {
        Log.d(LOG_TAG, "Stop geofence monitor")
        LocationUtility.geofenceMonitor = null
        GeofenceLocationFinder.removeGeofence(context)
        GeofenceBroadcastReceiver.geofenceCallback = null
        disableReceiver(context, GeofenceBroadcastReceiver::class.java)
    }

    companion object {
        private val LOG_TAG = GeofenceMonitor::class.java.simpleName
    }
}
