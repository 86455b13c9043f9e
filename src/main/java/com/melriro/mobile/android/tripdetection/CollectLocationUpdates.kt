/*
 * Pipes location updates from the shared provider into a collector bound to this speed detector,
 * suspending while the flow runs.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.norsatia.android.location.LocationProviderManager

internal suspend fun SpeedDetector.collectLocationUpdates(context: Context) {
    LocationProviderManager.locationProvider.subscribeToLocationUpdates(context)?.collect(
        SpeedDetectorLocationCollector(this)
    )
}
