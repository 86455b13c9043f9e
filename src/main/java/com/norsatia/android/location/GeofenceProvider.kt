/*
 * Geofence API (for the engine's LocationUtility / GeofenceMonitor):
 *
 *   val request: DsGeofenceRequest = LocationProviderManager.geofenceProvider
 *       .createRequest(location: android.location.Location, radius: Float)   // circle around location, radius in metres
 *       .setUpdateListener(GeofenceBroadcastReceiver.GEOFENCE_BROADCAST_ACTION, GeofenceBroadcastReceiver::class.java)
 *       .setOnSuccessListener { ... }          // the alert was registered
 *       .setOnFailureListener { e -> ... }     // missing FINE_LOCATION permission or a LocationManager error
 *       .requestUpdates(context, "Geofence monitor")
 *   request.cancelUpdates(context, "Geofence monitor")   // same request object removes the alert
 *
 * Built on the framework's LocationManager.addProximityAlert (no expiration) with the request's
 * PendingIntent. The system broadcasts on entering AND on exiting the circle; the receiver gets
 * `LocationProviderManager.geofenceProvider.parseResult(intent): DsGeofence` with
 * `hasError` (the intent carries no LocationManager.KEY_PROXIMITY_ENTERING extra),
 * `isEntering` and `isExit`. The engine acts on `isExit`.
 * Required permission: ACCESS_FINE_LOCATION (DsProviderPermission.FINE_LOCATION).
 * Under Robolectric the alert is accepted but never fired; a test sends the framework's intent
 * (action GEOFENCE_BROADCAST_ACTION, extra KEY_PROXIMITY_ENTERING = false) to the receiver.
 */
package com.norsatia.android.location

import android.content.Intent
import android.location.Location
import android.location.LocationManager

/**
 * Creates circular geofence requests and reads the broadcasts they produce.
 */
class GeofenceProvider {
    fun createRequest(location: Location, radius: Float): DsGeofenceRequest =
        DsGeofenceRequest(this, location.latitude, location.longitude, radius)

    fun parseResult(intent: Intent): DsGeofence =
        if (intent.hasExtra(LocationManager.KEY_PROXIMITY_ENTERING)) {
            DsGeofence(false, intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false))
        } else {
            DsGeofence(true, false)
        }
}

/**
 * One geofence transition. [hasError] is true when the broadcast held no transition.
 */
data class DsGeofence(val hasError: Boolean, val isEntering: Boolean) {
    val isExit: Boolean
        get() = !hasError && !isEntering
}
