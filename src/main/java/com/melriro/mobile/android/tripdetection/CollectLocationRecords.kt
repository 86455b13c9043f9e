/*
 * Feeds location updates from the shared provider through a record collector that wraps this
 * provider and forwards to the given collector.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.norsatia.android.location.LocationProviderManager
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun LocationRecordProvider.collectLocationRecords(context: Context, collector: FlowCollector<LocationRecordProvider.LocationRecord>) {
    // Returns without emitting anything if no flow is available.
    LocationProviderManager.locationProvider.subscribeToLocationUpdates(context)?.collect(
        LocationRecordProviderRecordCollector(this, collector)
    )
}
