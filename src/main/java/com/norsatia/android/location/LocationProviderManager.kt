/*
 * Holds one shared location provider and one geofence provider for the whole process.
 */
package com.norsatia.android.location

/**
 * The SDK's location providers.
 */
object LocationProviderManager {
    val locationProvider = LocationProvider()
    val geofenceProvider = GeofenceProvider()
}
