/*
 * Streams location updates from the shared provider into a geofence collector given the companion,
 * starting radius, callbacks and this scope.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.norsatia.android.location.LocationProviderManager
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.collectCurrentLocationForGeofence(
    context: Context,
    companion: GeofenceLocationFinder.Companion,
    initialRadius: Float,
    callbacks: GTACallbacks
) {
    // A null subscription skips collection. Otherwise this suspends until the flow ends.
    LocationProviderManager.locationProvider
        .subscribeToLocationUpdates(context)
        ?.collect(GeofenceLocationFinderCurrentLocationCollector(companion, context, initialRadius, callbacks, this))
}
