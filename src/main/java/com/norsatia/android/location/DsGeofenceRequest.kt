/*
 * Registers a circular area with LocationManager.addProximityAlert and decodes the resulting
 * broadcasts through GeofenceProvider.parseResult. Both start and stop rely on getPendingIntent
 * returning a matching PendingIntent, because the alert is removed by that intent.
 */
package com.norsatia.android.location

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import com.norsatia.android.provider.DsProviderPermission
import com.norsatia.android.provider.mobile.AbstractProviderRequest

/**
 * A circular geofence, registered as a framework proximity alert that never expires.
 */
class DsGeofenceRequest internal constructor(
    private val provider: GeofenceProvider,
    private val latitude: Double,
    private val longitude: Double,
    private val radius: Float,
) : AbstractProviderRequest<DsGeofence, DsGeofenceRequest>() {

    override val requiredPermissions: List<DsProviderPermission> = listOf(DsProviderPermission.FINE_LOCATION)

    override fun parseResult(intent: Intent): DsGeofence = provider.parseResult(intent)

    @SuppressLint("MissingPermission")
    override fun startUpdates(context: Context, logMessage: String?) {
        // Expiration -1 means the alert never expires, so it stays until stopUpdates removes it.
        // Success is reported as soon as the alert is added.
        locationManager(context).addProximityAlert(latitude, longitude, radius, -1, getPendingIntent(context))
        successListener?.onSuccess()
    }

    @SuppressLint("MissingPermission")
    override fun stopUpdates(context: Context, logMessage: String?) {
        // Removal matches the PendingIntent given at start; a different intent leaves the alert
        // active.
        locationManager(context).removeProximityAlert(getPendingIntent(context))
    }

    private fun locationManager(context: Context) =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    override fun toString(): String = "DsGeofenceRequest(lat=$latitude, lon=$longitude, radius=$radius)"
}
