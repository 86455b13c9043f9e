/*
 * Forwards each location update from the shared location provider to the receiver's handler.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.norsatia.android.location.LocationProviderManager

/**
 * Returns at once without collecting when the subscription is null.
 */
internal suspend fun DistancePassedDetector.collectDistanceUpdates(appContext: Context) =
    LocationProviderManager.locationProvider
        .subscribeToLocationUpdates(appContext)
        ?.collect { location -> handleLocationUpdate(location) }
