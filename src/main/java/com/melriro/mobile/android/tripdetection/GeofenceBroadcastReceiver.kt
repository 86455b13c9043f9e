/*
 * Passes each geofence broadcast that parses without error to the listener held in the companion.
 * The listener must be set before broadcasts arrive. Without it, the broadcast is logged as a
 * missed trip start, and diagnostic mode throws.
 */
package com.melriro.mobile.android.tripdetection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.norsatia.android.location.DsGeofenceListener
import com.norsatia.android.location.LocationProviderManager
import com.norsatia.android.log.DsLogManager
import com.norsatia.android.log.Log

class GeofenceBroadcastReceiver : BroadcastReceiver() {

    companion object {
        const val GEOFENCE_BROADCAST_ACTION = "c.i.gta.geofence"
        private val LOG_TAG = GeofenceBroadcastReceiver::class.java.simpleName

        /**
         * Listener notified of parsed geofence events
         */
        internal var geofenceCallback: DsGeofenceListener? = null;
    }

    /**
     * The listener is static, so every receiver instance shares it.
     */
    override fun onReceive(context: Context, intent: Intent) {

        if (geofenceCallback != null) {
            val geofence = LocationProviderManager.geofenceProvider.parseResult(intent)
            // Results that report an error are logged and dropped and never reach the listener.
            if (!geofence.hasError) {
                Log.i(LOG_TAG, "Received activity broadcast ${intent.action}: $geofence")
                geofenceCallback?.onUpdate(geofence)
            } else {
                Log.e(LOG_TAG, "Ignoring ${intent.action} broadcast: $geofence")
            }
        } else {
            Log.e(LOG_TAG, TripStartMissedException().toString())
            // Outside diagnostic mode the miss is only logged, so onReceive returns normally.
            if (DsLogManager.isDiagnosticMode) {
                throw TripStartMissedException()
            }
        }
    }
}
