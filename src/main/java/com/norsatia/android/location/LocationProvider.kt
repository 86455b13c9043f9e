/*
 * Turns framework GPS callbacks into a cold Flow. The permission is checked when the flow is
 * built, but updates are requested only when a collector starts and are removed when that
 * collection ends.
 */
package com.norsatia.android.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.norsatia.android.log.Log
import com.norsatia.android.provider.DsProviderPermission
import com.norsatia.android.provider.ProviderPermissionManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * GPS locations from the framework's LocationManager.
 */
class LocationProvider {
    /**
     * A flow of GPS fixes, registered while it is collected; null without ACCESS_FINE_LOCATION.
     */
    @SuppressLint("MissingPermission")
    fun subscribeToLocationUpdates(context: Context): Flow<Location>? {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val permissions = listOf(DsProviderPermission.FINE_LOCATION)
        // Callers get null, not an empty flow, when the permission is missing. The check runs once
        // here, not again for each collection.
        if (!ProviderPermissionManager.hasRequiredPermissions(context, permissions)) {
            Log.e(LOG_TAG, "Location updates not started, missing permission(s): $permissions")
            return null
        }
        return callbackFlow {
            // Every method is implemented: before API 30 they are abstract and the system calls them.
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    // trySend never blocks the callback; a fix that does not fit in the flow's
                    // buffer is dropped.
                    trySend(location)
                }

                override fun onProviderEnabled(provider: String) {}

                override fun onProviderDisabled(provider: String) {}

                @Deprecated("Deprecated in Java")
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            }
            // Requests at most one fix per MIN_TIME_MILLIS with no minimum distance, delivered on
            // the main looper.
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, MIN_TIME_MILLIS, 0f, listener, Looper.getMainLooper()
            )
            // awaitClose keeps the producer alive until the collector is cancelled, then
            // unregisters the listener; without it, callbackFlow fails when the block returns.
            awaitClose { locationManager.removeUpdates(listener) }
        }
    }

    private companion object {
        private val LOG_TAG = LocationProvider::class.java.simpleName

        /** One GPS fix a second. */
        private const val MIN_TIME_MILLIS = 1000L
    }
}
