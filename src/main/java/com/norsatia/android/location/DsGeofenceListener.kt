/*
 * A callback that receives each geofence transition as a DsGeofence value.
 */
package com.norsatia.android.location

fun interface DsGeofenceListener {
    fun onUpdate(geofence: DsGeofence)
}
