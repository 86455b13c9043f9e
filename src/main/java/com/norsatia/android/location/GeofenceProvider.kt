/*
 * Builds geofence requests from a location and a radius, and decodes proximity broadcasts: an
 * entering extra gives an enter or exit transition, and its absence gives an error value.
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
            // The extra true means entering; false yields isExit true, because isExit is any
            // non-error, non-entering transition.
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
