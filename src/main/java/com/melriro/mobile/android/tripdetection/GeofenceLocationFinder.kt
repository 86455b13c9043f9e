/*
 * Keeps the engine's single geofence in companion state, so there is one per process.
 * setGeofenceAtCurrentLocation starts a location collection in a fresh main-thread scope, and its
 * collector calls setGeofence with the first fix. removeGeofence cancels both the pending
 * collection and the geofence.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import android.location.Location
import com.norsatia.android.location.DsGeofenceRequest
import com.norsatia.android.location.LocationProviderManager
import com.norsatia.android.log.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Sets the one geofence the engine keeps: a circle around where the phone is, whose exit is
 * broadcast to [GeofenceBroadcastReceiver].
 */
class GeofenceLocationFinder {
    companion object {
        private val LOG_TAG = GeofenceLocationFinder::class.java.simpleName

        private var finderScope: CoroutineScope? = null

        private var geofenceRequest: DsGeofenceRequest? = null

        /**
         * Sets the geofence around the next location fix, replacing any earlier one.
         */
        fun setGeofenceAtCurrentLocation(context: Context, initialRadius: Float, callbacks: GTACallbacks) {
            // Cancelling the earlier scope means only the newest request sets a geofence, and a
            // fix still pending from an older call is discarded.
            finderScope?.cancel()
            val scope = CoroutineScope(mainThreadDispatcher)
            finderScope = scope
            scope.launch { collectCurrentLocationForGeofence(context, this@Companion, initialRadius, callbacks) }
        }

        /**
         * The radius grows to the fix's accuracy, so the phone is inside the circle it gets.
         */
        internal fun setGeofence(context: Context, location: Location, initialRadius: Float, callbacks: GTACallbacks) {
            // Cancelling first keeps at most one geofence registered.
            geofenceRequest?.cancelUpdates(context, GEOFENCE_LOG)
            // With initialRadius 150, a fix of 300 m accuracy gives a 300 m circle, and a fix of
            // 40 m gives a 150 m circle.
            val radius = maxOf(initialRadius, location.accuracy)
            Log.i(LOG_TAG, "Set geofence of $radius m at ${location.latitude},${location.longitude}")
            // Success goes to callbacks.onSuccess, while a failure is only logged.
            geofenceRequest = LocationProviderManager.geofenceProvider.createRequest(location, radius)
                .setUpdateListener(GeofenceBroadcastReceiver.GEOFENCE_BROADCAST_ACTION, GeofenceBroadcastReceiver::class.java)
                .setOnSuccessListener { callbacks.onSuccess() }
                .setOnFailureListener { e -> Log.e(LOG_TAG, "Geofence not set", e) }
                .requestUpdates(context, GEOFENCE_LOG)
        }

        fun removeGeofence(context: Context) {
            finderScope?.cancel()
            finderScope = null
            geofenceRequest?.cancelUpdates(context, GEOFENCE_LOG)
            geofenceRequest = null
        }

        private const val GEOFENCE_LOG = "Geofence monitor"
    }
}
