/*
 * Collects fixes for GeofenceLocationFinder. The first emitted location sets the geofence, then
 * cancelling the finder's scope stops the collection so no later fix moves it.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import android.location.Location
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Sets the geofence at the first location and then ends the collection.
 */
internal class GeofenceLocationFinderCurrentLocationCollector(
    private val companion: GeofenceLocationFinder.Companion,
    private val context: Context,
    private val initialRadius: Float,
    private val callbacks: GTACallbacks,
    private val scope: CoroutineScope
) : FlowCollector<Location> {
    override suspend fun emit(value: Location) {
        companion.setGeofence(context, value, initialRadius, callbacks)
        // Cancelling ends the collecting coroutine at its next suspension point, so one fix sets
        // one geofence.
        scope.cancel()
    }
}
